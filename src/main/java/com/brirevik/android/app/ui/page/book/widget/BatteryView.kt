/*
 * Draws a battery icon with the shared footer paint from ReaderPaint: a stroked body, a filled
 * charge bar scaled by progress, and a filled head on the right edge. Progress changes only
 * through setBatteryProgress, which bounds it and invalidates; refresh only invalidates, redrawing
 * with whatever the shared paint currently holds.
 */
package com.brirevik.android.app.ui.page.book.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import app.book.advert.ReaderPaint
import com.brirevik.android.app.common.util.ConvertUtils
import com.brirevik.android.app.common.util.TextCheckUtils

class BatteryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : View(context, attrs, defStyle) {
    var progress: Float = 0f
        private set
    private val rect = RectF()

    fun refresh() {
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val paint = ReaderPaint.getInstance().footerPaint
        // Inset in pixels that keeps the charge bar clear of the outline.
        val d = ConvertUtils.dpToPx(1f)
        // Worked example, a 22 by 12 view: batteryWidth 20, content width 18, content height 10,
        // remainder 4 for the head, head height about 3.33 centred at top about 4.33.
        val batteryWidth = measuredWidth * 10f / 11
        val batteryContentWidth = batteryWidth - 2 * 1f
        val batteryContentHeight = measuredHeight - 2f
        val remainderWidth = measuredWidth - batteryContentWidth
        val headWindth = batteryContentHeight / 3
        // The paint is shared, so stroke width and style are set on every draw.
        paint.strokeWidth = 1f
        paint.style = Paint.Style.STROKE
        // battery outline
        rect.set(1f, 1f, batteryContentWidth, batteryContentHeight)
        canvas.drawRect(rect, paint)
        paint.style = Paint.Style.FILL
        // charge level
        val p = progress / 100
        // At progress 50 the bar ends at half the body width minus the inset, e.g. 9 - d for an
        // 18-pixel body.
        rect.set(d + 1f, d + 1f, p * batteryContentWidth - d, batteryContentHeight - d)
        canvas.drawRect(rect, paint)
        // battery head, vertically centred on the right side
        val top = (batteryContentHeight - headWindth) / 2f + 1f
        rect.set(batteryContentWidth, top, batteryContentWidth + remainderWidth, top + headWindth)
        canvas.drawRect(rect, paint)
    }

    fun setBatteryProgress(progress: Float) {
        // TextCheckUtils.clampFloat is given bounds 0 and 100, which onDraw divides by 100 to get
        // the bar's fraction.
        this.progress = TextCheckUtils.clampFloat(progress, 0f, 100f)
        invalidate()
    }
}
