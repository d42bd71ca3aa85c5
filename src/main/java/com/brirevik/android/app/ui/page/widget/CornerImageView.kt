/*
 * Clips the image's drawing to a rounded rectangle the size of the view: each draw rebuilds one
 * reused path from the current width and height, clips the canvas to it and draws the image
 * inside.
 */
package com.brirevik.android.app.ui.page.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image clipped to rounded corners (8dp unless set with [setCornerRadius]).
 */
class CornerImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var radius = 8 * resources.displayMetrics.density
    private val path = Path()
    private val rect = RectF()

    init {
        scaleType = ScaleType.CENTER_CROP
    }

    fun setCornerRadius(radiusPx: Float) {
        radius = radiusPx
        invalidate()
    }

    fun setRoundCorner(radiusPx: Int) = setCornerRadius(radiusPx.toFloat())

    override fun onDraw(canvas: Canvas) {
        // A radius of zero or less draws the image square, with no clipping.
        if (radius <= 0f) {
            super.onDraw(canvas)
            return
        }
        path.reset()
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        path.addRoundRect(rect, radius, radius, Path.Direction.CW)
        // Restoring to the saved count lifts the clip after the image is drawn, so later drawing
        // on this canvas is not clipped.
        val save = canvas.save()
        canvas.clipPath(path)
        super.onDraw(canvas)
        canvas.restoreToCount(save)
    }
}
