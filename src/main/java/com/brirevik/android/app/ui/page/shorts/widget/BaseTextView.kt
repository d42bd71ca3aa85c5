/*
 * A text view that only records a day/night flag. Every day/night call ends in setDayNight, which
 * stores dayMode and repaints nothing here, so subclasses read the flag to style themselves.
 */
package com.brirevik.android.app.ui.page.shorts.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import theme.DayNightAware

open class BaseTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr), DayNightAware {

    override fun switchToDay() {
        setDayNight(true)
    }

    override fun switchToNight() {
        setDayNight(false)
    }

    var dayMode = true
        private set

    /**
     * The number of characters in the current text, or 0 when the text is null.
     */
    val length: Int
        get() = text?.length ?: 0

    fun setDay(day: Boolean) {
        this.dayMode = day
    }

    override fun setDayNight(day: Boolean) {
        this.dayMode = day
    }

    override fun toggle() {
        setDayNight(!dayMode)
    }
}
