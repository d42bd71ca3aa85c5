/*
 * A themed text view set up from TDTextView attributes: bold typeface, one of four color themes, a
 * corner radius for a plain color background, alignment chosen from the line count, and emoticon
 * spans. The constructor reads every attribute and recycles the array, then applies bold and then
 * the theme. setText is overridden so every text assignment passes through the emoticon builder
 * while supportEmoji is on.
 */
package com.brirevik.android.app.ui.page.shorts.widget

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.brirevik.android.app.R
import app.emoticon.EmoticonSpanBuilder

open class ITextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = android.R.attr.textViewStyle
) : BaseTextView(context, attrs, defStyle) {

    /**
     * init replaces this value with the attribute, whose default is NO_THEME, so a view without
     * the attribute gets no theme color.
     */
    var theme: Int = THEME_2

    var useBoldStyle: Boolean = false

    var autoGravity: Boolean = false
        set(value) {
            field = value
        }

    var autoGravityDirection: Int = DIRECTION_CENTER

    var supportEmoji: Boolean = false

    var supportEmojiDayNight: Boolean = false

    init {
        context.obtainStyledAttributes(attrs, R.styleable.TDTextView).apply {
            try {
                useBoldStyle = getBoolean(R.styleable.TDTextView_isBold, false)
                theme = getInt(R.styleable.TDTextView_theme, NO_THEME)
                autoGravity = getBoolean(R.styleable.TDTextView_autoGravity, false)
                supportEmoji = getBoolean(R.styleable.TDTextView_supportEmoji, false)
                autoGravityDirection = getInt(R.styleable.TDTextView_autoGravityDirection, DIRECTION_CENTER)
                supportEmojiDayNight = getBoolean(R.styleable.TDTextView_supportEmojiDayNight, false)
                // This applies only if the background is already a ColorDrawable at this point,
                // for example one set by the XML background attribute in the superclass
                // constructor.
                setBackgroundRadius(getDimension(R.styleable.TDTextView_backgroundRadius, 0f))
            } finally {
                recycle()
            }
        }
        if (useBoldStyle) {
            setBoldTypeface()
        }
        setThemeStyle(theme)
    }

    fun setBoldTypeface() {
        typeface = Typeface.DEFAULT_BOLD
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Gravity is recomputed only when the size changes, so a new line count at the same size
        // keeps the old gravity. Assigning gravity also replaces any vertical gravity.
        if (autoGravity) {
            // Multi-line text always aligns to start; a single line follows the configured direction.
            gravity = if (lineCount > 1 || autoGravityDirection == DIRECTION_START) {
                Gravity.START
            } else if (autoGravityDirection == DIRECTION_END) {
                Gravity.END
            } else {
                Gravity.CENTER_HORIZONTAL
            }
        }
    }

    /**
     * Swaps a ColorDrawable background for a GradientDrawable with the same color and the given
     * corner radius. Other drawable types and a null background are left as they are, and a radius
     * of 0 still swaps the drawable.
     */
    fun setBackgroundRadius(radius: Float) {
        val background = background
        if (background is ColorDrawable) {
            val color = background.color
            val drawable = GradientDrawable()
            drawable.cornerRadius = radius
            drawable.setColor(color)
            setBackground(drawable)
        }
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        // The text is set twice. The second call replaces it with the emoticon-span version when
        // supportEmoji is on and the text is not empty, and sets it again unchanged otherwise.
        // During the superclass constructor supportEmoji is still false, so text from XML is not
        // converted here.
        super.setText(text, type)
        val content: CharSequence? =
            if (!text.isNullOrEmpty() && supportEmoji) {
                EmoticonSpanBuilder.buildEmoticonTextWithNightMode(context, text, supportEmojiDayNight)
            } else {
                text
            }
        super.setText(content, type)
    }

    /**
     * Unknown values, including NO_THEME, leave the typeface and color untouched. THEME_1 and
     * THEME_4 also make the text bold, and nothing here removes bold once it is set.
     */
    fun setThemeStyle(theme: Int) {
        when (theme) {
            THEME_1 -> {
                setBoldTypeface()
                setTextColor(ContextCompat.getColor(context, R.color.comm_text_h1_color))
            }
            THEME_2 -> {
                setTextColor(ContextCompat.getColor(context, R.color.comm_text_h1_color))
            }
            THEME_3 -> {
                setTextColor(ContextCompat.getColor(context, R.color.comm_text_h2_color))
            }
            THEME_4 -> {
                setBoldTypeface()
                setTextColor(ContextCompat.getColor(context, R.color.comm_white))
            }
        }
    }

    companion object {
        const val NO_THEME: Int = -1
        const val THEME_1: Int = 1
        const val THEME_2: Int = 2
        const val THEME_3: Int = 3
        const val THEME_4: Int = 4

        const val DIRECTION_START: Int = 1
        const val DIRECTION_CENTER: Int = 2
        const val DIRECTION_END: Int = 3
    }
}
