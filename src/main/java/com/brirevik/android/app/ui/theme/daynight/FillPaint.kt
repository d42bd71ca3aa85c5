/*
 * A Paint set to FILL style in its constructor, for solid shapes.
 */
package com.brirevik.android.app.ui.theme.daynight

import android.graphics.Paint

/**
 * Paint style FILL
 */
class FillPaint(flags: Int) : Paint(flags) {
    init {
        setStyle(Paint.Style.FILL)
    }
}
