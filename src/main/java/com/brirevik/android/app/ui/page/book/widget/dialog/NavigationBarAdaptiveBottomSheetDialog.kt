/*
 * Bottom sheet base that, on API 35 and later, lifts a view chosen by the subclass above the
 * navigation bar by setting its bottom margin. The constructors turn decor fitting on, onCreate
 * turns it off again, and onStart posts the margin adjustment to the view's message queue.
 * Subclasses supply the view through getAdaptiveView and any extra space through
 * getBottomMarginDp. With the default null view nothing is adjusted, and the collapse and
 * behavior-state setters only store values.
 */
package com.brirevik.android.app.ui.page.book.widget.dialog

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowCompat
import com.brirevik.android.app.common.util.SystemBarHelper

/**
 * 导航栏自适应的 BottomSheetDialog 基类
 * 支持 Android 15+ 的 Edge-to-Edge 模式，自动适配导航栏高度
 */
open class NavigationBarAdaptiveBottomSheetDialog : BottomSheetDialog {

    constructor(context: Context) : super(context) {
        setupEdgeToEdge()
    }

    constructor(context: Context, cancelable: Boolean) : super(context, cancelable) {
        setupEdgeToEdge()
    }

    /**
     * 设置 Edge-to-Edge 模式
     */
    fun setupEdgeToEdge() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Below API 35 the window keeps its default fitting. A null window is skipped.
            window?.let { WindowCompat.setDecorFitsSystemWindows(it, true) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 在创建阶段启用 Edge-to-Edge
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Running after super.onCreate, this overrides the constructor's true setting so the
            // content lays out behind the system bars.
            window?.setDecorFitsSystemWindows(false)
        }
    }

    override fun onStart() {
        super.onStart()

        // 延迟应用导航栏适配，确保视图已经创建
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Inside this lambda, this is the dialog. The adjustment is queued rather than run at
            // once so that it happens after the current pass, once the view's layout params are in
            // place.
            getAdaptiveView()?.post {
                applyNavigationBarAdaptation(this)
            }
        }
    }

    /**
     * 获取需要适配导航栏的视图
     * 子类可重写此方法返回需要调整的视图
     * @return 需要适配导航栏的根视图
     */
    open fun getAdaptiveView(): View? {
        // A null view means onStart posts nothing and adaptToNavigationBar returns early.
        return null
    }

    /**
     * 获取导航栏适配的额外底部边距（dp）
     * 子类可重写此方法提供自定义的额外边距
     * @return 额外的底部边距（dp），默认为 0
     */
    open fun getBottomMarginDp(): Int {
        // The value is multiplied by screen density and truncated, so 5 dp at density 2.75 becomes
        // 13 px.
        return 0
    }

    /**
     * 应用导航栏适配
     * 调整 getAdaptiveView() 返回视图的底部边距
     */
    fun adaptToNavigationBar() {
        // This check repeats onStart's check because the method is public and can be called
        // directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            Log.d("NavBarAdaptiveDialog", "Android version < 35, skip navigation bar adaptation")
            return
        }

        val view = getAdaptiveView() ?: return

        // The height comes from the decor view's root insets. If those are not available yet or
        // report zero, SystemBarHelper is used instead.
        try {
            // 获取导航栏高度
            var navigationBarHeight = 0
            
            // 尝试从窗口 insets 获取导航栏高度
            window?.decorView?.rootWindowInsets?.let { insets ->
                navigationBarHeight = insets.getInsets(WindowInsets.Type.navigationBars()).bottom
            }
            
            // 如果获取不到，使用SystemBarHelper作为回退
            if (navigationBarHeight <= 0) {
                navigationBarHeight = SystemBarHelper.getNavigationBarHeight(context)
            }
            
            Log.d("NavBarAdaptiveDialog", "Navigation bar height: $navigationBarHeight, view: ${view::class.java.simpleName}")

            if (navigationBarHeight > 0) {
                // 获取原有的布局参数
                val layoutParams = view.layoutParams

                // 计算额外的底部边距（dp转px）
                val extraMargin = (getBottomMarginDp() * context.resources.displayMetrics.density).toInt()
                // For example, a 126 px bar plus 8 dp at density 2.75 (22 px) gives 148. This
                // value replaces the existing bottom margin rather than adding to it, so repeated
                // calls don't accumulate.
                val totalBottomMargin = navigationBarHeight + extraMargin

                // 根据布局类型设置底部 margin
                when (layoutParams) {
                    is ConstraintLayout.LayoutParams -> {
                        // ConstraintLayout.LayoutParams is itself a MarginLayoutParams, so this
                        // branch differs from the next only in its log. Reassigning the params
                        // makes the view lay out again.
                        layoutParams.bottomMargin = totalBottomMargin
                        view.layoutParams = layoutParams
                        Log.d("NavBarAdaptiveDialog", "Applied bottom margin (ConstraintLayout): $totalBottomMargin")
                    }
                    is ViewGroup.MarginLayoutParams -> {
                        // 适用于其他带 margin 的布局（LinearLayout、FrameLayout等）
                        layoutParams.bottomMargin = totalBottomMargin
                        view.layoutParams = layoutParams
                        Log.d("NavBarAdaptiveDialog", "Applied bottom margin (MarginLayoutParams): $totalBottomMargin")
                    }
                    else -> {
                        // Params without margins, or a view that has no params yet, are left
                        // untouched.
                        Log.w("NavBarAdaptiveDialog", "Unsupported layout params type: ${layoutParams?.let { it::class.java.simpleName }}")
                    }
                }
            } else {
                // This also covers the case where the fallback helper returned zero.
                Log.w("NavBarAdaptiveDialog", "Navigation bar height is 0, no adjustment needed")
            }
        } catch (e: Exception) {
            // Exceptions are logged and swallowed so that showing the dialog carries on.
            Log.e("NavBarAdaptiveDialog", "Error adapting navigation bar", e)
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * 为指定对话框应用导航栏适配
         */
        fun applyNavigationBarAdaptation(dialog: NavigationBarAdaptiveBottomSheetDialog) {
            // This is the entry point that onStart's posted runnable calls.
            dialog.adaptToNavigationBar()
        }
    }

    /**
     * This sheet has no collapsed height: it always opens showing all of its content, so a wish
     * to skip the collapsed state or to open expanded is only kept.
     */
    var skipCollapsed = false
        private set
    /**
     * It starts at 1, and setBehaviorState stores any value without checking it.
     */
    var behaviorState = 1
        private set

    fun setSkipCollapsed(skip: Boolean) {
        skipCollapsed = skip
    }

    fun setBehaviorState(state: Int) {
        behaviorState = state
    }

    /** Whether the screen behind the sheet is dimmed. */
    fun setWindow(dimBehind: Boolean) {
        // The flag is added or cleared on the current window; when there is no window, nothing
        // happens.
        if (dimBehind) window?.addFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        else window?.clearFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }
}
