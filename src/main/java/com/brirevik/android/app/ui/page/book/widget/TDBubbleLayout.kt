/*
 * Draws a speech-bubble background behind a FrameLayout's children: a rounded rectangle plus a
 * triangular arrow on one chosen edge. Styled attributes set the sizes and colours once in init.
 * Setting arrowDirection pads that edge by the arrow height, so children stay inside the
 * rectangle. onDraw rebuilds one Path from the current size on every draw, and arrowCentre places
 * the arrow along its edge, kept clear of the rounded corners.
 */
package com.brirevik.android.app.ui.page.book.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import com.brirevik.android.app.R

/**
 * A rounded bubble with an arrow on one edge, behind its children (the selection tip). The arrow
 * sits at arrowPosition px along its edge, or at arrowPositionPercent of it when that is set;
 * padding keeps the children out of the arrow.
 */
class TDBubbleLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var cornersRadius = 0f
    private var arrowWidth = 0f
    private var arrowHeight = 0f
    private var arrowPosition = 0f
    /**
     * A negative value means no percentage was given, so arrowCentre falls back to arrowPosition
     * or to the middle of the edge.
     */
    private var arrowPositionPercent = -1f
    private var strokeWidth = 0f
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val path = Path()
    private val body = RectF()

    var arrowDirection: ArrowDirection? = ArrowDirection.BOTTOM
        set(value) {
            field = value
            applyArrowPadding()
            invalidate()
        }

    init {
        // ViewGroups skip onDraw by default, so without this the bubble would never be painted.
        setWillNotDraw(false)
        val a = context.obtainStyledAttributes(attrs, R.styleable.TDBubbleLayout)
        try {
            val density = resources.displayMetrics.density
            cornersRadius = a.getDimension(R.styleable.TDBubbleLayout_bl_cornersRadius, 8 * density)
            arrowWidth = a.getDimension(R.styleable.TDBubbleLayout_bl_arrowWidth, 12 * density)
            arrowHeight = a.getDimension(R.styleable.TDBubbleLayout_bl_arrowHeight, 6 * density)
            // This is read as a plain integer number of pixels, not as a dimension, so no density
            // scaling applies to it.
            arrowPosition = a.getInt(R.styleable.TDBubbleLayout_bl_arrowPosition, 0).toFloat()
            arrowPositionPercent = a.getFloat(R.styleable.TDBubbleLayout_bl_arrowPositionPercent, -1f)
            strokeWidth = a.getDimension(R.styleable.TDBubbleLayout_bl_strokeWidth, 0f)
            fillPaint.color = a.getColor(R.styleable.TDBubbleLayout_bl_bubbleColor, Color.DKGRAY)
            strokePaint.color = a.getColor(R.styleable.TDBubbleLayout_bl_strokeColor, Color.TRANSPARENT)
            strokePaint.strokeWidth = strokeWidth
            // This is assigned last, through the setter, so applyArrowPadding sees the arrowHeight
            // parsed above; the property's initial value never runs the setter.
            arrowDirection = ArrowDirection.of(a.getInt(R.styleable.TDBubbleLayout_bl_arrowDirection, ArrowDirection.BOTTOM.value))
        } finally {
            a.recycle()
        }
    }

    fun setBubbleColor(color: Int) {
        fillPaint.color = color
        invalidate()
    }

    private fun applyArrowPadding() {
        val h = arrowHeight.toInt()
        // A null direction falls to the else branch and pads the bottom, which matches the BOTTOM
        // default that onDraw uses.
        when (arrowDirection) {
            ArrowDirection.LEFT -> setPadding(h, 0, 0, 0)
            ArrowDirection.RIGHT -> setPadding(0, 0, h, 0)
            ArrowDirection.TOP -> setPadding(0, h, 0, 0)
            else -> setPadding(0, 0, 0, h)
        }
    }

    /** Where the arrow's middle sits along an edge of this length. */
    private fun arrowCentre(length: Float): Float {
        // The percentage wins whenever it is 0 or more, and an arrowPosition of 0 means centre.
        // For example, length 200 with percent 0.25 gives 50.
        val pos = if (arrowPositionPercent >= 0f) length * arrowPositionPercent
        else if (arrowPosition > 0f) arrowPosition else length / 2
        val min = cornersRadius + arrowWidth / 2
        val max = length - cornersRadius - arrowWidth / 2
        // Worked example: length 200, radius 16 and arrow width 24 give min 28 and max 172, so a
        // position of 10 becomes 28. An edge of 40 gives a max of 12, below the min, so the arrow
        // sits at 20, the middle.
        return if (max < min) length / 2 else pos.coerceIn(min, max)
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        val dir = arrowDirection ?: ArrowDirection.BOTTOM
        // The body rectangle gives up arrowHeight on the arrow's side, and the arrow's tip reaches
        // the view's outer edge there.
        body.set(
            if (dir == ArrowDirection.LEFT) arrowHeight else 0f,
            if (dir == ArrowDirection.TOP) arrowHeight else 0f,
            if (dir == ArrowDirection.RIGHT) w - arrowHeight else w,
            if (dir == ArrowDirection.BOTTOM) h - arrowHeight else h
        )
        path.reset()
        path.addRoundRect(body, cornersRadius, cornersRadius, Path.Direction.CW)
        val half = arrowWidth / 2
        when (dir) {
            ArrowDirection.TOP -> {
                val c = arrowCentre(w)
                // The triangle's base lies on the body edge and its tip lies on the outer edge, as
                // a second contour of the same path.
                path.moveTo(c - half, body.top); path.lineTo(c, 0f); path.lineTo(c + half, body.top)
            }
            ArrowDirection.BOTTOM -> {
                val c = arrowCentre(w)
                path.moveTo(c - half, body.bottom); path.lineTo(c, h); path.lineTo(c + half, body.bottom)
            }
            ArrowDirection.LEFT -> {
                val c = arrowCentre(h)
                path.moveTo(body.left, c - half); path.lineTo(0f, c); path.lineTo(body.left, c + half)
            }
            ArrowDirection.RIGHT -> {
                val c = arrowCentre(h)
                path.moveTo(body.right, c - half); path.lineTo(w, c); path.lineTo(body.right, c + half)
            }
        }
        path.close()
        canvas.drawPath(path, fillPaint)
        if (strokeWidth > 0f) canvas.drawPath(path, strokePaint)
        // FrameLayout draws its children after onDraw, so they land on top of the bubble.
        super.onDraw(canvas)
    }
}
