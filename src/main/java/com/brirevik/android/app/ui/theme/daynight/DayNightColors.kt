package com.brirevik.android.app.ui.theme.daynight

import android.graphics.Color
import android.graphics.Paint

/**
 * The tint a day/night view draws over its children: nothing by day, a dark veil at night.
 * Views override the colours they need.
 */
interface DayNightColors {
    val paintFlag: Int
        get() = Paint.ANTI_ALIAS_FLAG

    val dayColor: Int
        get() = Color.TRANSPARENT

    val nightColor: Int
        get() = Color.argb(0x66, 0, 0, 0)
}
