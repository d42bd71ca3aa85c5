/*
 * A text view that only records a day/night flag; every DayNightAware call goes through
 * setDayNight, which stores the flag and redraws nothing, so isDayMode reports the last state set.
 */
package com.brirevik.android.app.ui.page.book.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import theme.DayNightAware

open class BaseTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = android.R.attr.textViewStyle) : AppCompatTextView(context, attrs, defStyle), DayNightAware {
    private var dayNight = true
    val isDayMode get() = dayNight

    /**
     * Returns 0 when text is null.
     */
    val length get() = text?.length ?: 0

    /**
     * Writes the flag directly without going through setDayNight, so a subclass overriding
     * setDayNight is not told about this change.
     */
    fun setDay(day: Boolean) {
        dayNight = day
    }

    override fun switchToDay() {
        setDayNight(true)
    }

    override fun switchToNight() {
        setDayNight(false)
    }

    override fun setDayNight(dayNight: Boolean) {
        this.dayNight = dayNight
    }

    override fun toggle() {
        setDayNight(!dayNight)
    }
}
