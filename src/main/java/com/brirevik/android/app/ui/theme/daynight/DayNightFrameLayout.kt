/*
 * A frame layout that, after its children are drawn, fills its measured area with dayColor or
 * nightColor, chosen by ReaderSettings night mode.
 */
package com.brirevik.android.app.ui.theme.daynight

import android.content.Context
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import app.reader.config.ReaderSettings

/**
 * Simplest implementation of a FrameLayout view with Day/Night modes
 */
open class DayNightFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), DayNightColors {
    val paint = FillPaint(paintFlag)
    var bounds: RectF? = null

    init {
        // SRC_ATOP keeps the destination's alpha, so the fill shows only where something was
        // already drawn.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
        bounds = RectF()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (!isInEditMode) {
            val isNightMode = ReaderSettings.isNightMode()
            paint.setColor(if (isNightMode) nightColor else dayColor)
            // The indexed assignment calls RectF.set(left, top, right, bottom), which sets the
            // rectangle to the full measured size.
            bounds!![0f, 0f, measuredWidth.toFloat()] = measuredHeight.toFloat()
            canvas.drawRect(bounds!!, paint)
        }
    }
}
