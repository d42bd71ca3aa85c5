package com.brirevik.android.app.ui.page.book.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * The rounded top edge of the unlock panel: an oval filled with the panel's colour whose lower
 * half lies under the panel, so only its upper arc shows above it.
 */
class OvalView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val oval = RectF()

    fun setOvalColor(color: Int) {
        if (paint.color != color) {
            paint.color = color
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Twice the view's height, so the widest part of the oval meets the bottom edge.
        oval.set(0f, 0f, width.toFloat(), height * 2f)
        canvas.drawOval(oval, paint)
    }
}
