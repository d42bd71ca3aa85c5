/*
 * Places visible children in rows. Measuring sums each row's widths, margins included, starts a
 * new row when the next child would pass the available width, and stops at maxLines. Layout
 * repeats the same wrapping over the measured sizes and gives every child after the last allowed
 * row zero size. Gone children take no space, and changing maxLines asks for a new measure and
 * layout.
 */
package com.brirevik.android.app.ui.page.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

/**
 * Lays its children out left to right, wrapping to a new line when a child does not fit, with at
 * most [maxLines] lines (children beyond them are not shown).
 */
open class FlowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    var maxLines: Int = Int.MAX_VALUE
        set(value) {
            field = value
            requestLayout()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        // With an unspecified width nothing wraps, so all children stay in one row.
        val unlimited = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
        var lineWidth = 0
        var lineHeight = 0
        var lines = 1
        var totalHeight = 0
        var widest = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
            val lp = child.layoutParams as MarginLayoutParams
            val w = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val h = child.measuredHeight + lp.topMargin + lp.bottomMargin
            // A child that starts a row stays on it even when wider than the row, so it never
            // wraps endlessly. Example: row width 100, children 40, 40, 40 and maxLines 2 give
            // rows 40+40 and 40, measured width 80.
            if (!unlimited && lineWidth > 0 && lineWidth + w > maxWidth) {
                // Once the last allowed row is full, the remaining children are neither measured
                // nor counted.
                if (lines >= maxLines) break
                lines++
                totalHeight += lineHeight
                widest = maxOf(widest, lineWidth)
                lineWidth = 0
                lineHeight = 0
            }
            lineWidth += w
            lineHeight = maxOf(lineHeight, h)
        }
        // Adds the last row, which no wrap has closed; with no visible children the wanted size is
        // only the padding.
        totalHeight += lineHeight
        widest = maxOf(widest, lineWidth)
        setMeasuredDimension(
            resolveSize(widest + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(totalHeight + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val maxRight = r - l - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var lineHeight = 0
        var lines = 1
        var hidden = false
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            val lp = child.layoutParams as MarginLayoutParams
            val w = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val h = child.measuredHeight + lp.topMargin + lp.bottomMargin
            if (!hidden && x > paddingLeft && x + w > maxRight) {
                if (lines >= maxLines) {
                    hidden = true
                } else {
                    lines++
                    x = paddingLeft
                    y += lineHeight
                    lineHeight = 0
                }
            }
            if (hidden) {
                // A zero-size layout keeps children past maxLines off screen, and hidden stays
                // set, so every later child is hidden too.
                child.layout(0, 0, 0, 0)
                continue
            }
            val left = x + lp.leftMargin
            val top = y + lp.topMargin
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
            x += w
            lineHeight = maxOf(lineHeight, h)
        }
    }

    /**
     * Margin params from XML, defaults and other params keep the casts in onMeasure and onLayout
     * valid.
     */
    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams = MarginLayoutParams(context, attrs)

    override fun generateDefaultLayoutParams(): LayoutParams =
        MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams = MarginLayoutParams(p)

    override fun checkLayoutParams(p: LayoutParams?): Boolean = p is MarginLayoutParams
}
