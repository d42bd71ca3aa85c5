/*
 * Lays out visible children in a single row and stops at the first child that would overflow the
 * width. onMeasure and onLayout apply the same fit test, so the children counted in the measured
 * width are the ones that get placed. Every child after that one is laid out at zero size, even a
 * narrow one that would fit. The generate methods give each child MarginLayoutParams, which the
 * casts in both passes rely on.
 */
package com.brirevik.android.app.ui.page.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

/**
 * Lays its children out in one row, left to right, each with its margins; children that no longer
 * fit in the width are not shown.
 */
open class SingleFlowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * Each child is measured against the whole width spec, not against the space left. Example: at
     * AT_MOST 300 with no padding and child widths (margins included) of 100, 120 and 90, the
     * third brings the total to 310 > 300, so the loop stops and the measured width is 220.
     * Children after the break are not measured in this pass.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        var used = paddingLeft + paddingRight
        var height = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
            val lp = child.layoutParams as MarginLayoutParams
            val w = child.measuredWidth + lp.leftMargin + lp.rightMargin
            if (widthMode != MeasureSpec.UNSPECIFIED && used + w > maxWidth) break
            used += w
            height = maxOf(height, child.measuredHeight + lp.topMargin + lp.bottomMargin)
        }
        val width = if (widthMode == MeasureSpec.EXACTLY) maxWidth else used
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var x = paddingLeft
        val right = r - l - paddingRight
        var full = false
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            val lp = child.layoutParams as MarginLayoutParams
            val w = child.measuredWidth
            // Once one child overflows, full stays true so all later children are hidden as well,
            // matching the break in onMeasure.
            if (full || x + lp.leftMargin + w + lp.rightMargin > right) {
                full = true
                child.layout(0, 0, 0, 0)
                continue
            }
            val left = x + lp.leftMargin
            val top = paddingTop + lp.topMargin
            child.layout(left, top, left + w, top + child.measuredHeight)
            x = left + w + lp.rightMargin
        }
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams = MarginLayoutParams(context, attrs)

    override fun generateDefaultLayoutParams(): LayoutParams =
        MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams = MarginLayoutParams(p)

    /**
     * Returning false for other params makes the framework convert them through
     * generateLayoutParams(p).
     */
    override fun checkLayoutParams(p: LayoutParams?): Boolean = p is MarginLayoutParams
}
