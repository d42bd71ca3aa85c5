/*
 * Dialog that shows a preface text in a scrollable area, colored to match the reader theme, with
 * its height capped at part of the screen. newInstance stores the text in the arguments and
 * onCreate reads it back. onViewCreated fills the views, applies the theme, and posts a height
 * adjustment that runs after layout. The adjustment measures the content against 80% of the
 * available height. If the content reaches that cap, the root and the window are fixed to it and
 * the scroll view gets height 0; otherwise everything wraps its content.
 */
package com.brirevik.android.app.ui.page.shorts.widget.dialog

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.reader.setting.ReaderSettings
import com.brirevik.android.app.common.util.ScreenUtils
import com.brirevik.android.app.databinding.DialogPrefaceDetailBinding
import com.brirevik.android.app.ui.page.book.widget.dialog.base.BaseMinWidthDialog

/**
 * 前言详情弹窗
 */
class PrefaceDetailDialog : BaseMinWidthDialog() {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    var binding: DialogPrefaceDetailBinding? = null
    private var prefaceText: String = ""

    /**
     * Throws if called outside the period when the view exists.
     */
    private fun requireBinding(): DialogPrefaceDetailBinding = binding!!

    /**
     * 应用主题
     */
    private fun applyTheme() {
        // Theme type 3 gets a 0xFF101010 background with white text. Every other value gets a
        // white background with 0xFF101010 text.
        val themeType = ReaderSettings.getCurrentThemeType()

        when (themeType) {
            3 -> {
                requireBinding().root.helper.setBackgroundColorNormal(0xFF101010.toInt())
                requireBinding().titleText.setTextColor(Color.WHITE)
                requireBinding().prefaceContentText.setTextColor(Color.WHITE)
            }
            else -> {
                requireBinding().root.helper.setBackgroundColorNormal(Color.WHITE)
                requireBinding().titleText.setTextColor(0xFF101010.toInt())
                requireBinding().prefaceContentText.setTextColor(0xFF101010.toInt())
            }
        }
    }

    init {
        setEditMode(false)
        setAutoFitNavigationBar(false)
        // This is the same 0.85 ratio that adjustDialogHeight uses to compute the window width.
        setWidthRatio(WIDTH_RATIO)
    }

    companion object {
        private const val PREFACE_TEXT_KEY = "preface_text"
        private const val WIDTH_RATIO = 0.85f
        private const val HEIGHT_RATIO = 0.8f

        /**
         * Passing the text through arguments keeps it available when the fragment is recreated
         * from saved state.
         */
        fun newInstance(prefaceText: String): PrefaceDetailDialog {
            val dialog = PrefaceDetailDialog()
            val args = Bundle()
            args.putString(PREFACE_TEXT_KEY, prefaceText)
            dialog.arguments = args
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the arguments or the key are missing, the preface is empty.
        prefaceText = arguments?.getString(PREFACE_TEXT_KEY) ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = DialogPrefaceDetailBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding means the fragment does not hold on to destroyed views.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        applyTheme()
        // The text is set before the height is measured. The measurement is posted so it runs
        // after the first layout pass.
        postAdjustDialogHeight()
    }

    /**
     * 在布局完成后调整 Dialog 高度
     */
    private fun postAdjustDialogHeight() {
        requireBinding().root.post {
            // Inside this lambda, this is the dialog fragment, not the view.
            adjustDialogHeight(this)
        }
    }

    private fun initView() {
        requireBinding().apply {
            // 设置前言文本
            prefaceContentText.text = prefaceText

            // 关闭按钮
            closeImage.setOnClickListener {
                dismiss()
            }

            // 继续阅读按钮
            continueButton.setOnClickListener {
                // Continue reading only closes the dialog, the same as the close button.
                dismiss()
            }
        }
    }
    /**
     * Returns early with a warning when the fragment has no dialog or the dialog has no window.
     */
    private fun adjustDialogHeight(dialog: PrefaceDetailDialog) {

        val dialogInstance = dialog.dialog ?: run {
            Log.w("PrefaceDetailDialog", "adjustDialogHeight: dialog is null")
            return
        }

        val window = dialogInstance.window ?: run {
            Log.w("PrefaceDetailDialog", "adjustDialogHeight: window is null")
            return
        }

        // The width is 85% of the display width, e.g. 1080 px gives 918.
        val width = (ScreenUtils.getDisplayWidth() * WIDTH_RATIO).toInt()


        // 获取最大高度限制
        val ctx = dialog.activity
        // Uses the activity's content height when an activity is attached, and the display height
        // otherwise.
        val screenHeight = if (ctx != null) {
            ScreenUtils.getContentHeight(ctx)
        } else {
            ScreenUtils.getDisplayHeight()
        }

        // A negative height clamps to 0. For example, a 2000 px screen gives a cap of 1600.
        val maxHeight = (screenHeight.coerceAtLeast(0) * HEIGHT_RATIO).toInt()

        // 使用测量来判断是否需要限制高度
        val binding = dialog.requireBinding()

        val rootParams = binding.root.layoutParams
        // Both views are reset to wrap content first, so the measurement reflects the full content
        // and not a cap left by an earlier run.
        rootParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
        binding.root.layoutParams = rootParams

        val scrollParams = binding.scrollView.layoutParams
        scrollParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
        binding.scrollView.layoutParams = scrollParams

        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST)
        // The width is EXACTLY the window width and the height is AT_MOST the cap, so
        // measuredHeight stops at maxHeight when the content is taller.
        binding.root.measure(widthMeasureSpec, heightMeasureSpec)

        val measuredHeight = binding.root.measuredHeight
        // Because the check is >=, content that exactly fills the cap also counts as overflow. For
        // example, measuring 1600 against a cap of 1600 limits the height.
        val shouldLimitHeight = measuredHeight >= maxHeight

        // 根据是否需要限制高度来设置布局参数
        rootParams.height = if (shouldLimitHeight) maxHeight else ConstraintLayout.LayoutParams.WRAP_CONTENT
        binding.root.layoutParams = rootParams

        // ScrollView 高度：如果需要限制则设为 0，否则使用 WRAP_CONTENT
        scrollParams.height = if (shouldLimitHeight) 0 else ConstraintLayout.LayoutParams.WRAP_CONTENT
        // With the cap in place, height 0 lets the scroll view's size come from the layout's
        // constraints inside the fixed-height root instead of from its text.
        binding.scrollView.layoutParams = scrollParams

        // 强制重新布局
        binding.root.requestLayout()
        // The parameters changed after measuring, so a new layout pass is needed. The window then
        // gets the same width and either the cap or wrap content.
        binding.scrollView.requestLayout()

        // 设置 Window 布局参数
        window.setLayout(width, if (shouldLimitHeight) maxHeight else ViewGroup.LayoutParams.WRAP_CONTENT)

        // Logs the measured height, the cap and whether the height was limited.
        Log.d("PrefaceDetailDialog", "adjustDialogHeight: measuredHeight=$measuredHeight, maxHeight=$maxHeight, overflow=$shouldLimitHeight")
    }
}
