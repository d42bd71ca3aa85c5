/*
 * Shows the author entry of a finished book and opens the chapter directory dialog when it is
 * tapped. Construction inflates the binding into this FrameLayout, then init wires the click and
 * applies theme colours. applyTheme reads the current reader theme type on every call and looks it
 * up in three companion colour maps, so calling it again restyles the view.
 */
package com.brirevik.android.app.ui.page.shorts.view.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import app.veldavex.setOnClickListenerNoRepeat
import app.reader.setting.ReaderSettings
import com.brirevik.android.app.databinding.LayoutBookFinishedBinding
import com.brirevik.android.app.ui.page.shorts.manager.ShortManager
import com.brirevik.android.app.ui.page.shorts.widget.dialog.ShortDirDialog
import kotlin.jvm.JvmOverloads
import logging.Logger

/**
 * 书籍完读状态界面
 *
 * 功能说明：
 * - 显示作者入口按钮，用于展示章节目录
 * - 支持主题切换
 */
class BookFinishedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Each map is keyed by theme type 0 to 3. Every map must keep key 0, because applyTheme falls
     * back to it with !!.
     */
    companion object {
        const val TAG = "BookFinishedView"

        // 作者入口布局背景颜色（按主题类型）
        @JvmField
        val authorLayoutBgColors = mapOf(
            0 to 0xFFFFFFFF.toInt(),  // 默认：纯白色背景
            1 to 0x52FFFFFF.toInt(),  // 52FFFFFF
            2 to 0x52FFFFFF.toInt(),  // 52FFFFFF
            3 to 0x1FFFFFFF.toInt()   // 1FFFFFFF（更透明）
        )

        // "Author" 文本颜色
        @JvmField
        val authorTextColors = mapOf(
            0 to 0xFF333333.toInt(),  // 默认
            1 to 0xFF333333.toInt(),  // 333333
            2 to 0xFF333333.toInt(),  // 333333
            3 to 0xFFFFFFFF.toInt()   // FFFFFF
        )

        // 箭头 "›" 颜色
        @JvmField
        val arrowColors = mapOf(
            0 to 0xFF999999.toInt(),  // 默认
            1 to 0xFF999999.toInt(),  // 999999
            2 to 0xFF999999.toInt(),  // 999999
            3 to 0xFFFFFFFF.toInt()   // FFFFFF
        )
    }

    /**
     * Inflated with attachToRoot true, so the layout becomes this view's child. It is declared
     * above init because property initializers and init blocks run in source order, and setupViews
     * would otherwise read it before it is set.
     */
    @JvmField
    val binding = LayoutBookFinishedBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    init {
        // 初始化界面
        setupViews()
        // 应用主题
        applyTheme()
    }

    /**
     * ✅ 绑定作者点击事件
     */
    fun bindAuthorClick() {
        ShortManager.getInstance().getCurrentBook()
        binding.tvAuthorLayout.setOnClickListenerNoRepeat(500L) {
            Logger.info(TAG, "Author directory clicked, showing chapter directory dialog")
            showChapterDirectory()
        }
    }

    /**
     * ✅ 显示章节目录对话框
     * 使用 ShortDirDialog 显示章节目录
     */
    fun showChapterDirectory() {
        // With a safe cast, a view inflated with a wrapping context rather than the activity
        // itself gets null here, and only a warning is logged.
        val activity = context as? FragmentActivity
        if (activity != null) {
            try {
                val dialog = ShortDirDialog(activity, 1)
                dialog.show()
                Logger.info(TAG, "ShortDirDialog shown successfully")
            } catch (e: Exception) {
                // Exceptions from building or showing the dialog are logged and swallowed, so a
                // tap never throws out of the click handler.
                Logger.error(TAG, "Failed to show ShortDirDialog: ${e.message}", e)
            }
        } else {
            Logger.warn(TAG, "Context is not a FragmentActivity, cannot show dialog")
        }
    }

    /**
     * 应用主题 - 根据 ReaderSettings.getCurrentThemeType() 更新样式
     */
    fun applyTheme() {
        // If the theme type is 7, it has no entry, so all three lookups below use the key-0
        // colours and the alpha check gives 1.0.
        val theme = ReaderSettings.getCurrentThemeType()

        // 获取各个元素的颜色
        val authorLayoutBgColor = authorLayoutBgColors[theme] ?: authorLayoutBgColors[0]!!
        val authorTextColor = authorTextColors[theme] ?: authorTextColors[0]!!
        val arrowColor = arrowColors[theme] ?: arrowColors[0]!!

        // 更新作者入口布局背景
        binding.tvAuthorLayout.helper.setBackgroundColorNormal(authorLayoutBgColor)

        // 更新 "Author" 文本颜色
        binding.tvAuthor.setTextColor(authorTextColor)

        // 更新箭头颜色
        binding.tvAuthorArrow.setTextColor(arrowColor)
        // Text colour alone does not recolour compound drawables, so this tint keeps any arrow
        // icon in the same colour.
        binding.tvAuthorArrow.compoundDrawableTintList = ColorStateList.valueOf(arrowColor)

        // 更新箭头透明度（仅主题类型 3）
        val arrowAlpha = if (theme == 3) 0.6f else 1.0f
        // View alpha multiplies with the colour's own alpha, so in theme 3 the arrow is drawn at
        // 60% of its colour's opacity.
        binding.tvAuthorArrow.alpha = arrowAlpha

        // %08X prints the Int's two's-complement bits, so -1 is logged as 0xFFFFFFFF rather than
        // as a negative number.
        Logger.info(TAG, "updateTheme: theme=$theme, authorLayoutBgColor=${String.format("0x%08X", authorLayoutBgColor)}, " +
                "authorTextColor=${String.format("0x%08X", authorTextColor)}, arrowColor=${String.format("0x%08X", arrowColor)}, " +
                "arrowAlpha=${arrowAlpha}")
    }

    /**
     * 初始化视图
     */
    fun setupViews() {
        ShortManager.getInstance().getCurrentBook()

        // 绑定作者入口点击事件
        bindAuthorClick()
    }
}
