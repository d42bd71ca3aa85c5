/*
 * A bottom settings panel for the book reader that lets the user change brightness, background
 * theme, font size, line spacing and page-flip mode, writing each choice to ReaderSettings as soon
 * as it is made. When the view is attached it records the reading position and a snapshot of the
 * current settings, then wires every control in initViews. Font size, line spacing and flip mode
 * push their effect to the reader through runnables delayed by 300 ms, so a burst of taps only
 * triggers one relayout. Each control also records in changedSettings whether its value now
 * differs from the snapshot, and reportSettingChanges sends one event listing those changes with
 * their starting values.
 */
package com.brirevik.android.app.ui.page.book.widget.menu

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
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsCompat
import app.reader.config.ReaderSettingConst
import app.reader.config.ReaderSettings
import dagger.hilt.android.AndroidEntryPoint
import engine.ReaderEngine
import app.theme.ReaderTheme
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.common.util.DrawableTintUtils
import com.brirevik.android.app.common.util.MathUtils
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.ReadSettingChangeBehavior
import com.brirevik.android.app.databinding.ViewSecondReaderMenuBinding
import com.brirevik.android.app.ui.page.book.config.theme.ThemeModel
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.widget.ViewAnimUtils
import listener.BookSettingChangedListener
import listener.IBookActivity
import javax.inject.Inject

@AndroidEntryPoint
class SecondMenu @JvmOverloads constructor(
    private val readerMenu: MenuActionListener,
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Hilt_SecondMenu(context, attrs, defStyleAttr) {

    /**
     * Inflating with this view as the parent adds the layout's views directly into the menu.
     */
    private val binding = ViewSecondReaderMenuBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Milliseconds used for both the slide-in and slide-out animations.
     */
    var duration = 300

    /**
     * Set for the whole length of the hide animation, so dismiss taps during it do nothing.
     */
    var hideAnimRunning = false
    var showAnimRunning = false

    /**
     * Reading position captured on attach; the relayout runnables pass it and savedProgress on so
     * the listener gets the place as it was when the menu opened.
     */
    private var savedPosition = 0
    private var savedProgress = 0f
    /**
     * Zero means no colour has been applied yet, which makes applyBackgroundColor set the colour
     * directly instead of fading.
     */
    private var lastBackgroundColor = 0
    private var themeBackgroundColor = 0

    /**
     * Posted by setFontSize 300 ms after the last tap; the layout is reset before the listener is
     * told, so it sees the new size.
     */
    private val fontSizeRunnable = Runnable {
        ReaderEngine.getInstance().resetLayout()
        iReaderSetting?.onSettingChanged(2, savedPosition, savedProgress)
    }
    private val lineSpaceRunnable = Runnable {
        ReaderEngine.getInstance().resetLayout()
        iReaderSetting?.onLineSpaceChanged(savedPosition, savedProgress)
    }
    private val readModeRunnable = Runnable { readerActivity.onReadModeChanged() }

    /**
     * Maps a flip mode constant to the child index of the mode buttons in flipModeGroup, for
     * example MODE_SLIDE (1) to index 1 and MODE_SCROLL (2) to index 0.
     */
    private val readModeIndexMap = SparseIntArray().apply {
        put(MODE_SCROLL, 0)
        put(MODE_SLIDE, 1)
        put(MODE_SIMULATE, 2)
    }

    private lateinit var themeModel: ThemeModel

    @Inject
    lateinit var manger: BookManager

    @Inject
    lateinit var behaviorManager: BehaviorLocalManager

    // 记录初始设置值（用于对比变化）
    private var initialSettings = readInitialSettings()

    // 记录当前已修改的设置项（用于埋点上报）
    private val changedSettings = mutableSetOf<SettingChange>()

    /**
     * Reads the five tracked settings straight from ReaderSettings; initViews calls it again so
     * the baseline matches the values at the time the controls are set up.
     */
    fun readInitialSettings(): InitialReaderSettings {
        return InitialReaderSettings(
            brightness = ReaderSettings.getBrightness(),
            fontSize = ReaderSettings.getFontSize(),
            theme = ReaderSettings.loadThemeType(),
            lineSpace = ReaderSettings.getLineSpace(),
            flipMode = ReaderSettings.getFlipMode()
        )
    }

    fun loadReaderSettings() {
        // Values come from the injected BookManager, so this must run after injection, as it does
        // from onAttachedToWindow.
        savedPosition = manger.getPreviousPageWordCount()
        savedProgress = manger.getPageFraction()
    }

    /**
     * Null when the hosting context does not implement the interface, in which case the calls
     * through it are skipped.
     */
    private val iReader: IBookActivity?
        get() = context as? IBookActivity

    private val iReaderSetting: BookSettingChangedListener?
        get() = context as? BookSettingChangedListener

    private fun refreshReader() {
        iReader?.refresh(true)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The position is loaded before the controls are wired, so any relayout fired by a control
        // uses the position from this attach.
        loadReaderSettings()
        initViews()
    }

    fun initViews() {
        // 初始化/重置埋点变化追踪
        initialSettings = readInitialSettings()
        // Clearing the set means each attach starts a fresh comparison against the new baseline.
        changedSettings.clear()

        // 背景点击 - 收起菜单
        binding.dismissView.setOnClickListener {
            // Ignores taps while the panel is already sliding out, so onMenuReset and the hide
            // animation start only once.
            if (!hideAnimRunning) {
                readerMenu.onMenuReset()
                animateHide()
            }
        }

        // 亮度调节
        initBrightnessSeekBar()

        // 主题颜色
        when (ReaderSettings.getThemeType()) {
            // The button is checked before the group listener is attached below, so showing the
            // saved theme does not count as a user change.
            0 -> binding.themeColor0.isChecked = true
            1 -> binding.themeColor1.isChecked = true
            2 -> binding.themeColor2.isChecked = true
            3 -> binding.themeColor3.isChecked = true
        }
        binding.themeColorGroup.setOnCheckedChangeListener { group, checkedId ->
            val currentTheme = when (checkedId) {
                R.id.theme_color_0 -> 0
                R.id.theme_color_1 -> 1
                R.id.theme_color_2 -> 2
                R.id.theme_color_3 -> 3
                else -> ReaderSettings.loadThemeType()
            }
            // When the selection is cleared the id is -1, findViewById returns null and nothing
            // runs; only a button that is actually checked applies a theme.
            if (group.findViewById<CompoundButton>(checkedId)?.isChecked == true) {
                behaviorManager.readerPageClick("阅读-设置-背景色")
                ReaderSettings.setThemeType(currentTheme)
                markSettingChanged(SettingChange.THEME, currentTheme != initialSettings.theme)
                // Setting this non-zero enables the fade in applyBackgroundColor from here on.
                themeBackgroundColor = ReaderTheme.getCurrentTheme().getForegroundColor()
                iReader?.onThemeChanged()
                updateColors()
                readerMenu.onMenuOpened()
            }
        }

        // 字体大小
        val fontSize = ReaderSettings.getFontSize()
        binding.menuFont.text = fontSize.toString()
        binding.menuFontPlus.setOnClickListener {
            // The next size is based on the number shown on screen, which setFontSize keeps in
            // step with the value it saved.
            setFontSize(binding.menuFont.text.toString().toInt() + 1)
        }
        binding.menuFontReduce.setOnClickListener {
            setFontSize(binding.menuFont.text.toString().toInt() - 1)
        }

        // 行间距
        val lineSpace = ReaderSettings.getLineSpace()
        binding.menuSpace.text = ReaderSettingConst.getScaleLabel(lineSpace).toString()
        binding.menuSpacePlus.setOnClickListener {
            // Unlike the font buttons, spacing steps from the stored value, not from the label,
            // because the label is a display string from getScaleLabel.
            setLineSpace(ReaderSettings.getLineSpace() + 1)
        }
        binding.menuSpaceReduce.setOnClickListener {
            setLineSpace(ReaderSettings.getLineSpace() - 1)
        }

        // 阅读模式
        checkReadModeButton(ReaderSettings.getFlipMode())
        // Each button passes its mode constant; the mapping to button position lives in
        // readModeIndexMap.
        binding.flipUpDown.setOnClickListener { setReadMode(MODE_SCROLL) }
        binding.flipLeftRight.setOnClickListener { setReadMode(MODE_SLIDE) }
        binding.flipSimulation.setOnClickListener { setReadMode(MODE_SIMULATE) }

        // 应用颜色
        updateColors()
    }


    /**
     * Spacing is a step index clamped to 0..6, so 7 becomes 6 and -1 becomes 0.
     */
    fun setLineSpace(lineSpace: Int) {
        behaviorManager.readerPageClick("阅读-设置-行距")
        // Cancelling the pending runnable before reposting it means three taps within 300 ms lead
        // to a single layout reset.
        removeCallbacks(lineSpaceRunnable)
        val resultSpace = MathUtils.clampInt(lineSpace, 0, 6)
        // Compared after clamping, so tapping past the limit and back can still clear the change
        // mark.
        markSettingChanged(SettingChange.LINE_SPACE, resultSpace != initialSettings.lineSpace)
        ReaderSettings.setLineSpace(resultSpace)
        binding.menuSpace.text = ReaderSettingConst.getScaleLabel(resultSpace).toString()
        postDelayed(lineSpaceRunnable, 300)
    }





    /**
     * Picks day or night resources by ReaderSettings.isNightMode and tints every control; it is
     * called both from initViews and after a theme change.
     */
    fun updateColors() {
        themeModel = ReaderTheme.getCurrentTheme()
        val backgroundColor = themeModel.getForegroundColor()
        val iconColor = themeModel.getIconColor()
        val isNight = ReaderSettings.isNightMode()

        val drawableRes = if (isNight) R.drawable.reader_menu_flip_night_bg else R.drawable.reader_menu_flip_bg
        val fontBgRes = if (isNight) R.color.menu_font_layout_night_bg else R.color.menu_font_layout_bg
        val fontTextColorRes = if (isNight) R.color.menu_font_color_night else R.color.menu_font_color

        val flipTextColorRes = if (isNight) R.color.menu_flip_color_night else R.color.menu_flip_color
        val dividerColorRes = if (isNight) R.color.menu_divider_color_night else R.color.menu_divider_color
        val seekBarBgRes = if (isNight) R.color.menu_seekbar_night_bg else R.color.menu_seekbar_bg

        binding.bottomView.setBackgroundColor(backgroundColor)
        DrawableTintUtils.tintDrawable(binding.iconMenuBrightness.drawable, iconColor)
        val brightnessDrawable = binding.brightnessSlider.progressDrawable
        // Only the first layer of the slider's progress drawable is tinted, through
        // tintLayerDrawable's default index 0.
        tintLayerDrawable(brightnessDrawable, getColor(seekBarBgRes))

        DrawableTintUtils.tintDrawable(binding.fontLayout.background, getColor(fontBgRes))
        DrawableTintUtils.tintDrawable(binding.menuFontPlus.drawable, iconColor)
        DrawableTintUtils.tintDrawable(binding.menuFontReduce.drawable, iconColor)

        DrawableTintUtils.tintDrawable(binding.spaceLayout.background, getColor(fontBgRes))
        DrawableTintUtils.tintDrawable(binding.menuSpacePlus.drawable, iconColor)
        DrawableTintUtils.tintDrawable(binding.menuSpaceReduce.drawable, iconColor)

        binding.menuFont.setTextColor(getColor(fontTextColorRes))
        binding.menuSpace.setTextColor(getColor(fontTextColorRes))

        binding.flipUpDown.setBackgroundResource(drawableRes)
        binding.flipLeftRight.setBackgroundResource(drawableRes)
        binding.flipSimulation.setBackgroundResource(drawableRes)
        binding.flipUpDown.setTextColor(getColor(flipTextColorRes))
        binding.flipLeftRight.setTextColor(getColor(flipTextColorRes))
        binding.flipSimulation.setTextColor(getColor(flipTextColorRes))

        binding.bottomDivider.setBackgroundColor(getColor(dividerColorRes))
        binding.themeDivider.setBackgroundColor(getColor(dividerColorRes))

        // The bottom panel colour was already set directly above, so this call replaces it with
        // the fading drawable when a previous colour is known.
        applyBackgroundColor()
    }

    private fun applyBackgroundColor() {
        val color = themeModel.getForegroundColor()
        // First call, or no theme picked yet in this view: the colour is set immediately, with no
        // fade.
        if (lastBackgroundColor == 0 || themeBackgroundColor == 0) {
            lastBackgroundColor = color
            binding.bottomView.setBackgroundColor(color)
            return
        }
        // Fades from the previously applied colour to the current theme colour, over 150 ms.
        val drawable = TransitionDrawable(
            arrayOf(ColorDrawable(lastBackgroundColor), ColorDrawable(color))
        )
        binding.bottomView.background = drawable
        drawable.startTransition(150)
        lastBackgroundColor = color
    }


    /**
     * Drawables that are not LayerDrawable are left untouched.
     */
    fun tintLayerDrawable(drawable: Drawable, color: Int, index: Int = 0) {
        if (drawable is LayerDrawable) {
            DrawableTintUtils.tintDrawable(drawable.getDrawable(index), color)
        }
    }

    fun animateShow() {
        ViewAnimUtils.slideIn(
            binding.bottomView,
            duration,
            object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    showAnimRunning = true
                }

                // Clears the flag only at the end, so showAnimRunning is true for exactly the
                // animation's length.
                override fun onAnimationEnd(animation: Animation) {
                    showAnimRunning = false
                }

                override fun onAnimationRepeat(animation: Animation) {}
            },
            ViewAnimUtils.FROM_BOTTOM,
        )
    }

    private fun animateHide() {
        ViewAnimUtils.slideOut(
            binding.bottomView,
            duration,
            object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    hideAnimRunning = true
                }

                override fun onAnimationEnd(animation: Animation) {
                    hideAnimRunning = false
                }

                override fun onAnimationRepeat(animation: Animation) {}
            },
            true,
            1,
        )
    }

    /**
     * 亮度SeekBar初始化和事件监听
     */
    fun initBrightnessSeekBar() {
        val brightness = ReaderSettings.getBrightness()
        // 设置SeekBar的进度
        binding.brightnessSlider.run {
            // Progress is set before the listener below is attached, so loading the saved value
            // does not fire onProgressChanged.
            progress = brightness
            secondaryProgress = brightness
        }
        // 应用已保存的亮度到当前窗口
        applyScreenBrightness(readerActivity)

        // 监听SeekBar变化
        binding.brightnessSlider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            // 拖动中，设置屏幕亮度
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Brightness follows every progress step while dragging, but is saved only when
                // the drag ends.
                setScreenBrightness(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

            // 停止拖动，保存亮度设置
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // The value is marked against the snapshot, so dragging back to the starting level
                // removes the brightness entry.
                markSettingChanged(SettingChange.BRIGHTNESS, seekBar.progress != initialSettings.brightness)
                behaviorManager.readerPageClick("阅读-设置-亮度")
                ReaderSettings.setBrightness(seekBar.progress)
            }
        })
    }




    /**
     * The request is first clamped to 14..26, then passed through
     * ReaderSettingConst.getLineHeight; that result is what is saved, shown and compared with the
     * baseline.
     */
    fun setFontSize(fontSize: Int) {
        behaviorManager.readerPageClick("阅读-设置-字体")

        removeCallbacks(fontSizeRunnable)
        val editFontSize = MathUtils.clampInt(fontSize, 14, 26)
        val resultFontSize = ReaderSettingConst.getLineHeight(editFontSize)
        markSettingChanged(SettingChange.FONT_SIZE, resultFontSize != initialSettings.fontSize)
        ReaderSettings.setFontSize(resultFontSize)
        binding.menuFont.text = resultFontSize.toString()
        postDelayed(fontSizeRunnable, 300)
    }

    private fun setReadMode(mode: Int) {
        behaviorManager.readerPageClick("阅读-设置-翻页")
        // The mode is saved at once, but the reader learns of it only when readModeRunnable runs
        // 300 ms after the last tap.
        markSettingChanged(SettingChange.READ_MODE, mode != initialSettings.flipMode)
        ReaderSettings.setFlipMode(mode)
        removeCallbacks(readModeRunnable)
        postDelayed(readModeRunnable, 300)
    }

    fun checkReadModeButton(mode: Int) {
        // SparseIntArray returns 0 for a key it does not hold, so an unknown mode selects the
        // first button.
        val index = readModeIndexMap[mode]
        val child = binding.flipModeGroup.getChildAt(index)
        child?.let { binding.flipModeGroup.check(it.id) }
    }

    fun setWindowInsets(insets: WindowInsetsCompat) {
        // Only the bottom system-bar inset is used, keeping the panel's controls clear of the
        // navigation bar; the other sides use fixed padding.
        val nav = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
        binding.bottomView.setPadding(
            AppUtils2.dipToPx(20f),
            AppUtils2.dipToPx(24f),
            AppUtils2.dipToPx(20f),
            nav
        )
    }

    /**
     * Any value other than the three known modes gets the slide label.
     */
    fun getReadModeName(mode: Int): String {
        return when (mode) {
            MODE_SIMULATE -> "仿真"
            MODE_SLIDE -> "左右翻页"
            MODE_SCROLL -> "上下滚动"
            else -> "左右翻页"
        }
    }

    fun getColor(@ColorRes colorRes: Int): Int {
        return ContextCompat.getColor(context, colorRes)
    }

    /**
     * 记录单项设置变化
     */
    fun markSettingChanged(setting: SettingChange, changed: Boolean) {
        // Set-based tracking: a value changed and then set back to the baseline drops out, so only
        // net changes are reported.
        if (changed) {
            changedSettings.add(setting)
        } else {
            changedSettings.remove(setting)
        }
    }

    /**
     * 上报所有变化的设置项
     */
    fun reportSettingChanges() {
        // 移除所有防抖任务
        removeCallbacks(fontSizeRunnable)
        // Cancelling all pending runnables stops them from firing after the report is sent.
        removeCallbacks(lineSpaceRunnable)
        removeCallbacks(readModeRunnable)

        // 仅当有变化时才上报
        if (changedSettings.isEmpty()) return

        val hasBrightnessChange = changedSettings.contains(SettingChange.BRIGHTNESS)
        val hasFontSizeChange = changedSettings.contains(SettingChange.FONT_SIZE)
        val hasThemeChange = changedSettings.contains(SettingChange.THEME)
        val hasReadModeChange = changedSettings.contains(SettingChange.READ_MODE)
        // Each "before" field is filled only for settings that changed and left null for the rest.
        val hasLineSpaceChange = changedSettings.contains(SettingChange.LINE_SPACE)

        // 上报所有变化的设置
        BDBehaviorUtils.bookReadSettingChange(
            ReadSettingChangeBehavior(
                adjustType = changedSettings.map { it.trackName },
                brightnessBefore = if (hasBrightnessChange) initialSettings.brightness else null,
                fontSizeBefore = if (hasFontSizeChange) initialSettings.fontSize else null,
                themeBefore = if (hasThemeChange) initialSettings.theme else null,
                readModeBefore = if (hasReadModeChange) getReadModeName(initialSettings.flipMode) else null,
                lineSpacingBefore = if (hasLineSpaceChange) initialSettings.lineSpace else null
            )
        )
    }

    // 设置变化类型
    enum class SettingChange(val trackName: String) {
        /**
         * The trackName strings are what appear in the adjustType list of the report; a
         * LinkedHashSet-backed mutableSetOf keeps them in the order first changed.
         */
        BRIGHTNESS("亮度"),
        FONT_SIZE("字体大小"),
        THEME("主题"),
        READ_MODE("阅读模式"),
        LINE_SPACE("行距")
    }

    // 初始设置值记录
    data class InitialReaderSettings(
        val brightness: Int,
        val fontSize: Int,
        val theme: Int,
        val lineSpace: Int,
        val flipMode: Int
    )

    companion object {
        /**
         * These values are stored through ReaderSettings.setFlipMode and compared with the saved
         * flip mode, so they must match the values the reader uses.
         */
        const val MODE_SIMULATE = 0
        const val MODE_SLIDE = 1
        const val MODE_SCROLL = 2
    }
}
