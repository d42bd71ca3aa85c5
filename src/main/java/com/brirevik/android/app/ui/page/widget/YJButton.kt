/*
 * A button whose background and text color come from a YJButtonDrawable or a caller-supplied
 * drawable, and whose alpha reflects the enabled and pressed states. The constructor reads
 * TDButton attributes. A supplied background drawable is used as is; otherwise fromAttributes
 * builds one, and the text color follows it. The apply and set methods replace or recolor the
 * background while keeping padding, then refresh drawable state so the new color list resolves for
 * the current state.
 */
package com.brirevik.android.app.ui.page.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import com.brirevik.android.app.R

class YJButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatButton(context, attrs, defStyleAttr) {

    var autoChangeTextColor = false
    var changeAlpha = false
    var borderModel = false

    init {

        // These are indexes into the TDButton styleable. recycle runs in finally, so the typed
        // array is released even if a read throws, and the drawable read is the result of the run
        // block.
        context.obtainStyledAttributes(attrs, R.styleable.TDButton, defStyleAttr, 0).apply {
            var background = run {
                try {
                    autoChangeTextColor = getBoolean(3, false)
                    changeAlpha = getBoolean(5, true)
                    borderModel = getBoolean(4, false)
                    getDrawable(2)
                } finally {
                    recycle()
                }
            }

            // A supplied drawable leaves the text color untouched; only a built YJButtonDrawable
            // updates it.
            if (background != null) {
                setBackgroundKeepPadding(this@YJButton, background)
                gravity = Gravity.CENTER

            } else {
                background =
                    YJButtonDrawable.fromAttributes(context, attrs, defStyleAttr)
                setBackgroundKeepPadding(this@YJButton, background)
                gravity = Gravity.CENTER
                updateTextColor(background)
            }
        }
    }

    /**
     * Border-mode buttons dim to 0.4 when pressed, and other buttons dim to PRESSED_ALPHA, which
     * is 0.8.
     */
    private val pressedAlpha get() = if (borderModel) 0.4F else PRESSED_ALPHA

    /**
     * @param drawableRes 设置自定义背景资源, 注意背景控件文本是否需要自定义颜色
     */
    @JvmOverloads
    fun setCustomBackgroundRes(drawableRes: Int) {
        setCustomBackgroundResAndTextColor(drawableRes)
    }

    /**
     * @param drawableRes 设置自定义背景资源,
     * @param textColor 设置自定义背景按钮的文本的颜色
     */
    @JvmOverloads
    fun setCustomBackgroundResAndTextColor(
        drawableRes: Int,
        @ColorInt textColor: Int = -1,
    ) {
        // Leaving textColor at its default of -1 keeps the current text color; only other values
        // are applied.
        val drawable = ContextCompat.getDrawable(context, drawableRes)
        setBackgroundKeepPadding(this@YJButton, drawable)
        refreshDrawableState()
        if (textColor != -1) {
            setTextColor(textColor)
        }
    }

    /**
     * @param drawable 设置自定义背景资源, 注意背景控件文本是否需要自定义颜色
     */
    @JvmOverloads
    fun setCustomBackground(drawable: Drawable) {
        setCustomBackgroundAndTextColor(drawable)
    }

    /**
     * @param drawable 设置自定义背景,
     * @param textColor 设置自定义背景按钮的文本的颜色
     */
    @JvmOverloads
    fun setCustomBackgroundAndTextColor(
        drawable: Drawable, @ColorInt textColor: Int = -1
    ) {
        setBackgroundKeepPadding(this@YJButton, drawable)
        refreshDrawableState()
        if (textColor != -1) {
            setTextColor(textColor)
        }
    }

    /**
     * 使用颜色资源 [colorRes] 设置按钮颜色
     */
    fun setButtonStyle(colorRes: Int) {
        applyButtonStyle(colorRes)
    }

    /**
     * 使用颜色资源 [colorRes] 设置按钮颜色, [outlined] 为 true 时只描边
     */
    @JvmOverloads
    fun applyButtonStyle(
        colorRes: Int,
        outlined: Boolean = false,
    ) {
        // Any other background is first replaced with a default rounded YJButtonDrawable, so the
        // cast below cannot fail.
        if (background !is YJButtonDrawable) {
            setBackgroundKeepPadding(this@YJButton, YJButtonDrawable.createDefault())
        }
        val background = background as YJButtonDrawable
        background.applyColorResource(context, colorRes, outlined)
        refreshDrawableState()
        updateTextColor(background)
    }

    /**
     * 使用预设样式 [style] 设置按钮颜色
     */
    fun setButtonColor(style: Int) {
        applyButtonColor(style)
    }

    /**
     * 使用预设样式 [style] 设置按钮颜色, [outlined] 为 true 时只描边
     */
    @JvmOverloads
    fun applyButtonColor(
        style: Int,
        outlined: Boolean = false,
    ) {
        if (background !is YJButtonDrawable) {
            setBackgroundKeepPadding(this@YJButton, YJButtonDrawable.createDefault())
        }
        val background = background as YJButtonDrawable
        // Same flow as applyButtonStyle, except the color list comes from a preset style number
        // instead of a color resource.
        background.applyColorStyle(context, style, outlined)
        refreshDrawableState()
        updateTextColor(background)
    }


    /**
     * Acts only when autoChangeTextColor is set. An outlined drawable with a color list gives that
     * list to the text, and every other case uses comm_text_h1_color.
     */
    fun updateTextColor(background: YJButtonDrawable) {
        if (autoChangeTextColor) {
            val textColor = background.getColorStateList2()
            if (background.outlined && textColor != null) {
                setTextColor(textColor)
            } else {
                setTextColor(ContextCompat.getColor(context, R.color.comm_text_h1_color))
            }
        }
    }

    fun setBackgroundKeepPadding(view: View, backgroundDrawable: Drawable?) {
        // Assigning a background can replace padding with the drawable's own, so the four values
        // are captured first and restored afterwards.
        val padding = intArrayOf(
            view.paddingLeft,
            view.paddingTop,
            view.paddingRight,
            view.paddingBottom
        )
        view.background = backgroundDrawable
        view.setPadding(padding[0], padding[1], padding[2] , padding[3])
    }

    override fun setEnabled(enabled: Boolean) {
        // Alpha changes only on an actual toggle, so repeating the current value leaves any
        // pressed alpha in place.
        if (isEnabled != enabled) {
            alpha =
                if (enabled) ENABLED_ALPHA
                else DISABLED_ALPHA
        }
        super.setEnabled(enabled)
    }

    /**
     * Runs on each press change and overrides the alpha set by setEnabled. For example, an
     * enabled, clickable button with changeAlpha true and borderModel false gets 0.8 while
     * pressed.
     */
    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        // A disabled view keeps the disabled alpha. Otherwise alpha returns to full whenever the
        // view is released, not clickable, or changeAlpha is off.
        alpha =
            if (!isEnabled) DISABLED_ALPHA
            else if (changeAlpha && pressed && isClickable) pressedAlpha
            else ENABLED_ALPHA
    }

    companion object {

        /**
         * 定义样式
         */
        const val STYLE_ONE = 1
        const val STYLE_TWO = 2
        const val STYLE_THREE = 3
        /**
         * The default is style 3. resolveStyleColor also accepts 4 and gives unknown numbers the
         * style 1 colors.
         */
        const val STYLE_DEFAULT = STYLE_THREE
        const val ENABLED_ALPHA = 1.0F
        const val PRESSED_ALPHA = 0.8F
        const val DISABLED_ALPHA = 0.5F
    }
}
