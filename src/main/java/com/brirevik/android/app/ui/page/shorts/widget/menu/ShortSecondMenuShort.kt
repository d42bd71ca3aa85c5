/*
 * Bottom reader-settings panel for short reading that lets the user adjust brightness, background
 * theme, font size, line spacing and page-flip mode, writes each choice to ReaderSettings at once,
 * and repaints itself when the theme changes. Each time the view is attached, onAttachedToWindow
 * reads the manager values, then setupListeners snapshots the current settings into
 * initialSettings and wires the controls. Font, line-space and flip-mode changes are debounced
 * through Runnables posted 300 ms later, so a burst of taps triggers one layout refresh.
 * changedSettings collects the items whose values differ from the snapshot, and
 * reportSettingChanges turns that set into a single analytics event.
 */
package com.brirevik.android.app.ui.page.shorts.widget.menu

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.TransitionDrawable
import android.util.AttributeSet
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.animation.Animation
import android.widget.CompoundButton
import android.widget.SeekBar

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsCompat

import app.reader.setting.ReaderSettings
import app.reader.setting.ShortSettingConst
import app.layout.ReaderPaint
import dagger.hilt.android.AndroidEntryPoint

import app.shorts.theme.ShortTheme

import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.common.util.DrawableTintUtils
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.PageBehavior
import com.brirevik.android.app.component.behavior.model.ReadSettingChangeBehavior
import com.brirevik.android.app.databinding.ViewSecondReaderMenuBinding
import com.brirevik.android.app.ui.page.shorts.config.theme.ShortModel
import com.brirevik.android.app.ui.page.shorts.manager.ShortManager
import com.brirevik.android.app.ui.page.widget.ViewAnimUtils

import listener.IShortActivity
import listener.ShortSettingChangedListener

import javax.inject.Inject

import kotlin.jvm.JvmOverloads

@AndroidEntryPoint
class ShortSecondMenuShort @JvmOverloads constructor(
    private val readerMenu: ShortMenuCallback,
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : Hilt_ShortSecondMenuShort(context, attrs, defStyleAttr) {
    @Inject
    lateinit var manger: ShortManager
    @Inject
    lateinit var behaviorManager: BehaviorLocalManager
    /**
     * Set and cleared by the hide animation's listener; the dismiss click checks it so repeated
     * taps during the hide do not call onDismiss again.
     */
    var isHideAnimRunning: Boolean = false
    var isShowAnimRunning: Boolean = false
    /**
     * Background colour currently shown on bottomView; 0 means no colour has been applied yet,
     * which makes applyForegroundColor set a solid colour instead of a transition.
     */
    private var lastForegroundColor: Int = 0
    /**
     * Colour of the newly chosen theme, set by the theme listener just before applyTheme runs; it
     * stays 0 until the user picks a theme.
     */
    private var newForegroundColor: Int = 0
    private var savedPaddingHorizontal: Int = 0
    private var savedPaddingVertical: Float = 0f
    /**
     * Animation length in milliseconds, passed to both the show and the hide animation.
     */
    var duration: Int = 300
    private val binding: ViewSecondReaderMenuBinding =
        ViewSecondReaderMenuBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Snapshot of the settings when the panel opened; every change is compared against it.
     * setupListeners captures it again on each attach, so comparisons cover only the current menu
     * session.
     */
    private var initialSettings = createInitialSettings()

    // 防重复上报 Runnable
    private val fontSizeRunnable = Runnable { reportFontSizeChange() }
    /**
     * Each of these Runnables is removed and reposted with a 300 ms delay on every tap. For
     * example, three taps 100 ms apart lead to a single run 300 ms after the third tap.
     */
    private val lineSpaceRunnable = Runnable { reportLineSpaceChange() }
    private val readModeRunnable = Runnable {
        readerActivity.close()
    }

    // 记录哪些设置项发生了实际变化
    private val changedSettings = linkedSetOf<SettingChange>()

    /**
     * lateinit and assigned only in applyTheme; applyForegroundColor reads it, so applyTheme must
     * run before that method.
     */
    private lateinit var themeModel: ShortModel

    private fun startHideAnimation() {
        ViewAnimUtils.animateOut(
            binding.bottomView,
            duration,
            object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    isHideAnimRunning = true
                }

                override fun onAnimationEnd(animation: Animation) {
                    isHideAnimRunning = false
                }

                override fun onAnimationRepeat(animation: Animation) {}
            }, true
        )
    }

    fun startShowAnimation() {
        ViewAnimUtils.animateIn(
            binding.bottomView,
            duration,
            object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    isShowAnimRunning = true
                }

                override fun onAnimationEnd(animation: Animation) {
                    isShowAnimRunning = false
                }

                override fun onAnimationRepeat(animation: Animation) {}
            }
        )
    }

    /**
     * Turns a flip-mode value into its button's position through themeIndexMap and checks that
     * child. FLIP_UP_DOWN (2) maps to index 0, the first button. SparseIntArray returns 0 for a
     * key it does not hold.
     */
    private fun checkThemeRadio(theme: Int) {
        binding.flipModeGroup.check(binding.flipModeGroup.getChildAt(themeIndexMap[theme]).id)
    }

    private fun getColorCompat(@ColorRes id: Int) = ContextCompat.getColor(context, id)

    private fun notifyActivityMenuShown() {
        iReader?.onMenuShown(true)
    }

    /** 根据 [flipMode] 设置翻页模式，记录是否与初始值不同，并延迟执行刷新 */
    private fun setReadMode(flipMode: Int) {
        behaviorManager.readerPageClick("阅读-设置-翻页")
        // Only READ_MODE is recorded here. Setting it back to the initial mode removes the entry,
        // and nothing is reported for it.
        recordSettingChange(SettingChange.READ_MODE, flipMode != initialSettings.flipMode)
        ReaderSettings.setFlipMode(flipMode)
        removeCallbacks(readModeRunnable)
        postDelayed(readModeRunnable, 300L)
    }

    /**
     * The number shown in menuFont serves as the current value, so the callers add or subtract 1
     * from that text. If the text shows 26 and the user taps plus, 27 is clamped back to 26 before
     * ShortSettingConst.getFontSize maps it. The change is compared with the snapshot using that
     * mapped value.
     */
    private fun setFontSize(fontSize: Int) {
        behaviorManager.readerPageClick("阅读-设置-字体")
        removeCallbacks(fontSizeRunnable)
        val fixedFontSize = fontSize.coerceIn(14, 26)
        val safeFontSize = ShortSettingConst.getFontSize(fixedFontSize)
        recordSettingChange(SettingChange.FONT_SIZE, safeFontSize != initialSettings.fontSize)
        ReaderSettings.setFontSize(safeFontSize)
        binding.menuFont.text = safeFontSize.toString()
        postDelayed(fontSizeRunnable, 300L)
    }

    /**
     * Produces the readable mode name sent in the report; any value other than FLIP_SIMULATE or
     * FLIP_UP_DOWN yields the left-right name.
     */
    private fun getReadModeName(flipMode: Int) = when (flipMode) {
        FLIP_SIMULATE -> "仿真"
        FLIP_UP_DOWN -> "上下滚动"
        else -> "左右翻页"
    }

    /**
     * Both are null when the hosting context does not implement the interface, and every call
     * through them is then skipped without error.
     */
    private val iReader get() = context as? IShortActivity
    private val iReaderSetting get() = context as? ShortSettingChangedListener

    /**
     * Callers pass ReaderSettings.getLineSpace() ± 1 rather than the displayed label, because the
     * label comes from getScaleLabel and is not the raw step. At step 6, tapping plus gives 7,
     * which is clamped to 6.
     */
    private fun setLineSpace(lineSpace: Int) {
        behaviorManager.readerPageClick("阅读-设置-行距")
        removeCallbacks(lineSpaceRunnable)
        val mFixedLineSpace = lineSpace.coerceIn(0, 6)
        recordSettingChange(SettingChange.LINE_SPACE, mFixedLineSpace != initialSettings.lineSpace)
        ReaderSettings.setLineSpace(mFixedLineSpace)
        binding.menuSpace.text = ShortSettingConst.getScaleLabel(mFixedLineSpace).toString()
        postDelayed(lineSpaceRunnable, 300L)
    }

    /**
     * Tints only the layer at index (default 0) of a LayerDrawable. Any other drawable is left
     * alone and the call returns null.
     */
    private fun tintLayerDrawable(drawable: Drawable, @ColorInt id: Int, index: Int = 0) =
        (drawable as? LayerDrawable)?.let { DrawableTintUtils.tintDrawable(it.getDrawable(index), id) }

    /** 应用前景色  */
    private fun applyForegroundColor() {
        // This local holds the current theme's colour and shadows the field of the same name; the
        // transition below reads the field through this.
        val newForegroundColor = themeModel.foregroundColor
        // On the first application, or before any theme has been clicked, the colour is set
        // directly. Otherwise bottomView crossfades over 150 ms from the previous colour to the
        // newly picked one.
        if (lastForegroundColor == 0 || (this.newForegroundColor == 0)) {
            this.lastForegroundColor = newForegroundColor
            binding.bottomView.setBackgroundColor(newForegroundColor)
            return
        }
        val lastDrawable = ColorDrawable(lastForegroundColor)
        val newDrawable = ColorDrawable(this.newForegroundColor)
        val transitionDrawable = TransitionDrawable(arrayOf(lastDrawable, newDrawable))
        binding.bottomView.background = transitionDrawable
        transitionDrawable.startTransition(150)
        lastForegroundColor = newForegroundColor
    }

    /**
     * The slider starts at the stored brightness. onProgressChanged applies each position right
     * away through setBrightness. Only onStopTrackingTouch saves the value and records the change,
     * so dragging produces one record and one click event.
     */
    private fun setupBrightnessSeekBar() {
        val brightness = ReaderSettings.getBrightness()
        binding.brightnessSlider.apply {
            progress = brightness
            secondaryProgress = brightness
        }
        applyBrightness(readerActivity)
        binding.brightnessSlider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                setBrightness(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                recordSettingChange(
                    SettingChange.BRIGHTNESS,
                    seekBar.progress != initialSettings.brightness
                )
                behaviorManager.readerPageClick("阅读-设置-亮度")
                ReaderSettings.setBrightness(seekBar.progress)
            }
        }
        )
    }

    /**
     * 记录设置项是否发生变化
     * @param setting 对应的设置项枚举
     * @param changed true=值与初始不同，false=值与初始相同
     */
    fun recordSettingChange(setting: SettingChange, changed: Boolean) {
        if (changed) {
            changedSettings.add(setting)
        } else {
            changedSettings.remove(setting)
        }
    }

    fun createInitialSettings(): InitialShortSettings = InitialShortSettings(
        brightness = ReaderSettings.getBrightness(),
        fontSize = ReaderSettings.getFontSize(),
        theme = ReaderSettings.getThemeType(),
        lineSpace = ReaderSettings.getLineSpace(),
        flipMode = ReaderSettings.getFlipMode()
    )

    /**
     * Colours the whole panel from ShortTheme.currentModel and from the reading-theme flag. Most
     * views take a resource colour chosen between a day and a night variant, and icons take the
     * model's iconColor. The call at the end overrides the solid background set below with a
     * crossfade once a theme has been picked.
     */
    fun applyTheme() {
        themeModel = ShortTheme.currentModel
        val foregroundColor = themeModel.foregroundColor
        val iconColor = themeModel.iconColor

        val isNightTheme = ReaderSettings.isInReadingTheme()
        val seekbarProgressBackgroundColor =
            if (isNightTheme) R.color.menu_seekbar_night_bg else R.color.menu_seekbar_bg
        val flipItemBackground =
            if (isNightTheme) R.drawable.reader_menu_flip_night_bg else R.drawable.reader_menu_flip_bg
        val fontLayoutBackground =
            if (isNightTheme) R.color.menu_font_layout_night_bg else R.color.menu_font_layout_bg
        val textColor = if (isNightTheme) R.color.menu_font_color_night else R.color.menu_font_color
        val flipTextColor = if (isNightTheme) R.color.menu_flip_color_night else R.color.menu_flip_color
        val dividerColor = if (isNightTheme) R.color.menu_divider_color_night else R.color.menu_divider_color

        // 背景
        binding.bottomView.setBackgroundColor(foregroundColor)
        DrawableTintUtils.tintDrawable(binding.iconMenuBrightness.drawable, iconColor)
        // brightness
        tintLayerDrawable(
            binding.brightnessSlider.progressDrawable,
            getColorCompat(seekbarProgressBackgroundColor)
        )
        DrawableTintUtils.tintDrawable(
            binding.fontLayout.background,
            getColorCompat(fontLayoutBackground)
        )
        DrawableTintUtils.tintDrawable(binding.menuFontPlus.drawable, iconColor)
        DrawableTintUtils.tintDrawable(binding.menuFontReduce.drawable, iconColor)

        DrawableTintUtils.tintDrawable(
            binding.spaceLayout.background,
            getColorCompat(fontLayoutBackground)
        )
        DrawableTintUtils.tintDrawable(binding.menuSpacePlus.drawable, iconColor)
        DrawableTintUtils.tintDrawable(binding.menuSpaceReduce.drawable, iconColor)

        binding.menuFont.setTextColor(getColorCompat(textColor))
        binding.menuSpace.setTextColor(getColorCompat(textColor))
        binding.flipUpDown.setBackgroundResource(flipItemBackground)
        binding.flipLeftRight.setBackgroundResource(flipItemBackground)
        binding.flipSimulation.setBackgroundResource(flipItemBackground)
        binding.flipUpDown.setTextColor(getColorCompat(flipTextColor))
        binding.flipLeftRight.setTextColor(getColorCompat(flipTextColor))
        binding.flipSimulation.setTextColor(getColorCompat(flipTextColor))
        // divider
        binding.bottomDivider.setBackgroundColor(getColorCompat(dividerColor))
        binding.themeDivider.setBackgroundColor(getColorCompat(dividerColor))
        applyForegroundColor()
    }

    /**
     * Stores manger.pageNumber and manger.pageProgress when the panel attaches; the debounced font
     * and line-space callbacks pass these stored values on.
     */
    fun readManagerValues() {
        savedPaddingHorizontal = manger.pageNumber
        savedPaddingVertical = manger.pageProgress
    }

    /**
     * The theme radio is checked before its listener is installed, so restoring the saved theme
     * does not count as a user change. Theme values outside 0–3 leave no radio checked.
     */
    fun setupListeners() {
        // 重新捕获初始值
        initialSettings = createInitialSettings()
        changedSettings.clear()
        // dismiss
        binding.dismissView.setOnClickListener {
            if (!isHideAnimRunning) {
                readerMenu.onDismiss()
                startHideAnimation()
            }
        }
        // brightness
        setupBrightnessSeekBar()
        // theme
        when (ReaderSettings.getCurrentThemeType()) {
            0 -> binding.themeColor0.isChecked = true
            1 -> binding.themeColor1.isChecked = true
            2 -> binding.themeColor2.isChecked = true
            3 -> binding.themeColor3.isChecked = true
        }
        binding.themeColorGroup.setOnCheckedChangeListener { group, checkedId ->
            val theme = when (checkedId) {
                R.id.theme_color_1 -> 1
                R.id.theme_color_2 -> 2
                R.id.theme_color_3 -> 3
                else -> 0
            }
            // The isChecked guard lets the listener act only for the button that has just become
            // checked. It saves the theme, records the change, and notes the new colour before
            // applyTheme, so applyForegroundColor can crossfade to it.
            val radioButton = group.findViewById<CompoundButton>(checkedId)
            if (radioButton?.isChecked == true) {
                behaviorManager.readerPageClick("阅读-设置-背景色")
                ReaderSettings.setThemeType(theme)
                recordSettingChange(SettingChange.THEME, theme != initialSettings.theme)
                newForegroundColor = ShortTheme.currentModel.foregroundColor
                iReader?.onThemeUpdated()
                applyTheme()
                readerMenu.onThemeChanged()
            }
        }
        // font size
        val fontSize = ReaderSettings.getFontSize()
        binding.menuFont.text = fontSize.toString()
        binding.menuFontPlus.setOnClickListener {
            setFontSize(binding.menuFont.text.toString().toInt() + 1)
        }
        binding.menuFontReduce.setOnClickListener {
            setFontSize(binding.menuFont.text.toString().toInt() - 1)
        }
        // line space
        val lineSpace = ReaderSettings.getLineSpace()
        binding.menuSpace.text = ShortSettingConst.getScaleLabel(lineSpace).toString()
        binding.menuSpacePlus.setOnClickListener { setLineSpace(ReaderSettings.getLineSpace() + 1) }
        binding.menuSpaceReduce.setOnClickListener { setLineSpace(ReaderSettings.getLineSpace() - 1) }
        checkThemeRadio(ReaderSettings.getFlipMode())
        binding.flipUpDown.setOnClickListener { setReadMode(FLIP_UP_DOWN) }
        binding.flipLeftRight.setOnClickListener { setReadMode(FLIP_LEFT_RIGHT) }
        binding.flipSimulation.setOnClickListener { setReadMode(FLIP_SIMULATE) }
        applyTheme()
    }

    /**
     * Runs again on every attach, so the snapshot and the change set start over each time the
     * panel is shown in a window.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        readManagerValues()
        setupListeners()
    }

    // 处理系统窗口插入
    fun setWindowInsets(insets: WindowInsetsCompat) {
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        binding.bottomView.setPadding(
            AppUtils2.dipToPx(20f),
            AppUtils2.dipToPx(24f),
            AppUtils2.dipToPx(20f),
            systemBars.bottom
        )
    }

    /** 移除挂起的 Runnable，上报所有实际变化的设置项 */
    fun reportSettingChanges() {
        removeCallbacks(fontSizeRunnable)
        removeCallbacks(lineSpaceRunnable)
        removeCallbacks(readModeRunnable)
        // Nothing is sent when every setting has been returned to its initial value.
        if (changedSettings.isEmpty()) return
        val brightnessChanged = changedSettings.contains(SettingChange.BRIGHTNESS)
        val fontSizeChanged = changedSettings.contains(SettingChange.FONT_SIZE)
        val themeChanged = changedSettings.contains(SettingChange.THEME)
        val readModeChanged = changedSettings.contains(SettingChange.READ_MODE)
        val lineSpaceChanged = changedSettings.contains(SettingChange.LINE_SPACE)
        val changedParams = changedSettings.map { it.trackName }
        val brightnessValue = if (brightnessChanged) initialSettings.brightness else null
        val fontSizeValue = if (fontSizeChanged) initialSettings.fontSize else null
        val themeValue = if (themeChanged) initialSettings.theme else null
        val readModeValue =
            if (readModeChanged) getReadModeName(initialSettings.flipMode) else null
        val lineSpaceValue = if (lineSpaceChanged) initialSettings.lineSpace else null
        BDBehaviorUtils.shortReadSettingChange(
            ReadSettingChangeBehavior(
                changedParams,
                brightnessValue,
                fontSizeValue,
                themeValue,
                readModeValue,
                lineSpaceValue
            )
        )
    }

    /** 字号调整后延迟执行：重置排版、上报点击并通知页面刷新 */
    private fun reportFontSizeChange() {
        // Resets the layout defaults before notifying the page, so the refresh uses the new font
        // size. The literal 2 is passed through together with the stored manager values.
        ReaderPaint.getInstance().applyLayoutDefault()
        val behavior = PageBehavior()
        behavior.buttonName = "font size change"
        BDBehaviorUtils.pageClick(behavior)
        iReaderSetting?.onFontSizeChanged(
            2,
            savedPaddingHorizontal,
            savedPaddingVertical
        )
    }

    /** 行距调整后延迟执行：重置排版、上报点击并通知页面刷新 */
    private fun reportLineSpaceChange() {
        // Same sequence as the font-size callback, but without the leading numeric argument.
        ReaderPaint.getInstance().applyLayoutDefault()
        val behavior = PageBehavior()
        behavior.buttonName = "line space change"
        BDBehaviorUtils.pageClick(behavior)
        iReaderSetting?.onLineSpaceChanged(
            savedPaddingHorizontal,
            savedPaddingVertical
        )
    }

    /**
     * Maps each flip-mode constant to its button's index in flipModeGroup; it is filled in init,
     * which runs after this initializer.
     */
    private var themeIndexMap = SparseIntArray()

    /**
     * Immutable snapshot compared against by every recordSettingChange call and used for the
     * values in the report.
     */
    data class InitialShortSettings(
        val brightness: Int,
        val fontSize: Int,
        val theme: Int,
        val lineSpace: Int,
        val flipMode: Int
    )

    /** 设置项枚举 */
    enum class SettingChange(val trackName: String) {
        BRIGHTNESS("亮度"),
        FONT_SIZE("字体大小"),
        THEME("主题"),
        READ_MODE("阅读模式"),
        LINE_SPACE("行距")
    }

    init {
        // 翻页模式 -> 翻页按钮在 RadioGroup 中的位置
        themeIndexMap.put(FLIP_UP_DOWN, 0)
        themeIndexMap.put(FLIP_LEFT_RIGHT, 1)
        themeIndexMap.put(FLIP_SIMULATE, 2)
    }

    /**
     * Flip-mode values passed to ReaderSettings.setFlipMode and used as keys in themeIndexMap.
     */
    companion object {
        const val FLIP_SIMULATE = 0
        const val FLIP_LEFT_RIGHT = 1
        const val FLIP_UP_DOWN = 2
    }

    /**
     * Entry point for showing the panel; it only runs the slide-in animation and does not refresh
     * the settings or the snapshot.
     */
    fun onShow() = startShowAnimation()
}
