/*
 * A base text view that styles itself from XML attributes: a colour theme, optional bold, a
 * rounded background, emoji spans in its text, and gravity that depends on the line count.
 * Attributes are read once in init, then bold and the theme are applied. As a result, theme
 * colours override any XML text colour unless the theme is NO_THEME. The emoji flags are checked
 * on each setText, and the gravity flag on each size change.
 */
package com.brirevik.android.app.ui.page.book.widget

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.emoticon.EmoticonSpanBuilder
import com.brirevik.android.app.R

open class ITextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : BaseTextView(context, attrs, defStyleAttr) {
    /**
     * Starts as THEME_H1 but init replaces it with the attribute, which defaults to NO_THEME;
     * assigning it later does not restyle the view, so setThemeStyle must be called.
     */
    var theme = THEME_H1
    private var autoGravity = false
    private var supportEmoji = false
    /**
     * Only used when autoGravity is on and the text has at most one line; unknown values fall back
     * to centre.
     */
    var autoGravityDirection = DIRECTION_CENTER //居中： 2， 居左： 1， 居右： 3
    var useBoldStyle = false
    private var supportEmojiDayNight = false

    companion object {
        const val NO_THEME = -1
        const val THEME_H1_BOLD = 1
        const val THEME_H1 = 2
        const val THEME_H2 = 3
        const val THEME_WHITE_BOLD = 4

        const val DIRECTION_START = 1
        const val DIRECTION_CENTER = 2
        const val DIRECTION_END = 3
    }

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.TDTextView)
        try {
            // Read by index in the TDTextView styleable array, each with a default.
            useBoldStyle = a.getBoolean(3, false)
            theme = a.getInt(4, NO_THEME)
            autoGravity = a.getBoolean(0, false)
            supportEmoji = a.getBoolean(5, false)
            autoGravityDirection = a.getInt(
                1, DIRECTION_CENTER
            )
            supportEmojiDayNight =
                a.getBoolean(6, false)
            // Applied only to the background present at construction; even with the default radius
            // 0, a plain colour background becomes a GradientDrawable of the same colour.
            setBackgroundRadius(a.getDimension(2, 0f))
        } finally {
            a.recycle()
        }

        if (useBoldStyle) {
            applyBoldTypeface()
        }
        setThemeStyle(theme)
    }

    fun isAutoGravity(): Boolean {
        return autoGravity
    }

    fun setAutoGravity(autoGravity: Boolean) {
        this.autoGravity = autoGravity
    }

    fun isSupportEmoji(): Boolean {
        return supportEmoji
    }

    fun setSupportEmoji(supportEmoji: Boolean) {
        this.supportEmoji = supportEmoji
    }

    fun isSupportEmojiDayNight(): Boolean {
        return supportEmojiDayNight
    }

    fun setSupportEmojiDayNight(supportEmojiDayNight: Boolean) {
        this.supportEmojiDayNight = supportEmojiDayNight
    }

    fun applyBoldTypeface() {
        val boldTypeface: Typeface = Typeface.DEFAULT_BOLD
        setTypeface(boldTypeface)
    }

    /**
     * Gravity is only reassigned here, so it follows the line count at the last size change, not
     * later text changes that keep the size.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (autoGravity) {
            // Zero or one line uses the chosen direction, while two or more lines are always
            // start-aligned.
            if (getLineCount() <= 1) {
                when (autoGravityDirection) {
                    DIRECTION_START -> {
                        gravity = Gravity.START
                    }

                    DIRECTION_CENTER -> {
                        gravity = Gravity.CENTER_HORIZONTAL
                    }

                    DIRECTION_END -> {
                        gravity = Gravity.END
                    }

                    else -> {
                        gravity = Gravity.CENTER_HORIZONTAL
                    }
                }
            } else {
                gravity = Gravity.START
            }
        }
    }

    /**
     * Only a plain colour background is replaced by a rounded shape of the same colour; any other
     * drawable, or none, is left as is.
     */
    fun setBackgroundRadius(radius: Float) {
        val background = getBackground()
        if (background is ColorDrawable) {
            val color = background.color
            val gradientDrawable = GradientDrawable()
            gradientDrawable.setCornerRadius(radius)
            gradientDrawable.setColor(color)
            setBackground(gradientDrawable)
        }
    }

    /**
     * Emoji spans are built only for non-empty text with supportEmoji on, passing the day/night
     * flag to the builder; otherwise the text is set unchanged.
     */
    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(text, type)
        var charSequence: CharSequence? = text
        if (text != null) {
            if (text.isNotEmpty()) {
                if (isSupportEmoji()) {
                    charSequence = EmoticonSpanBuilder.buildEmoticonTextWithNightMode(
                        getContext(), text, isSupportEmojiDayNight()
                    )
                }
            }
        }
        super.setText(charSequence, type)
    }

    /**
     * Any other value, NO_THEME included, leaves colour and typeface untouched; the two bold
     * themes also apply the bold typeface.
     */
    fun setThemeStyle(theme: Int) {
        when (theme) {
            THEME_H1 -> {
                setTextColor(
                    ContextCompat.getColor(getContext(), R.color.comm_text_h1_color),
                )
            }

            THEME_H2 -> {
                setTextColor(
                    ContextCompat.getColor(getContext(), R.color.comm_text_h2_color),
                )
            }

            THEME_H1_BOLD -> {
                applyBoldTypeface()
                setTextColor(
                    ContextCompat.getColor(getContext(), R.color.comm_text_h1_color),
                )
            }

            THEME_WHITE_BOLD -> {
                applyBoldTypeface()
                setTextColor(
                    ContextCompat.getColor(getContext(), R.color.comm_white),
                )
            }
        }
    }
}
