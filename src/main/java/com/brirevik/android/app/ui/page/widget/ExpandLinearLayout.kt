/*
 * A vertical LinearLayout that animates its own height between zero and the full height of its
 * children to show or hide them. toggleOpen flips the open flag and runs a 500 ms animator from 0
 * to 1. Each frame sets animPercent, which requests layout, and onMeasure scales the children's
 * total height by that fraction, growing it when open and shrinking it when closed. It starts open
 * at full height.
 */
package com.brirevik.android.app.ui.page.widget

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout

class ExpandLinearLayout : LinearLayout {
    constructor(context: Context) : super(context) {
        setup()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        setup()
    }

    constructor(context: Context, attributeSet: AttributeSet, i: Int) : super(
        context,
        attributeSet,
        i
    ) {
        setup()
    }

    /**
     * The setter forces a re-measure, so every animation frame resizes the view.
     */
    private var animPercent = 0f
        set(value) {
            field = value
            requestLayout()
        }

    /**
     * Adds each child's measured height with its top and bottom margins, then the vertical padding
     * once after the last child; it returns 0 with no children. Children of 100 and 50 px with 10
     * px bottom margins and 8 px padding top and bottom give 186.
     */
    private fun contentHeight(): Int {
        var i = 0
        if (childCount > 0) {
            var i2 = 0
            while (i < getChildCount()) {
                val marginLayoutParams = getChildAt(i).layoutParams as? ViewGroup.MarginLayoutParams
                val bottomMargin: Int
                val topMargin =
                    if (marginLayoutParams == null) 0 else marginLayoutParams.topMargin
                val marginLayoutParams2 = getChildAt(i).layoutParams as? ViewGroup.MarginLayoutParams
                bottomMargin =
                    if (marginLayoutParams2 == null) 0 else marginLayoutParams2.bottomMargin
                i2 += getChildAt(i).measuredHeight + topMargin + bottomMargin
                if (i == getChildCount() - 1) {
                    i2 = i2 + paddingTop + paddingBottom
                }
                i++
            }
            i = i2
        }
        return i
    }

    private var isOpen = true

    fun getIsOpen(): Boolean = isOpen

    fun setup() {
        orientation = VERTICAL
        animPercent = 1f
        isOpen = true
    }

    @SuppressLint("AnimatorKeep")
    fun animateToggle() {
        // Always runs from 0 to 1; onMeasure picks the direction from isOpen, not from these
        // values.
        val objectAnimator = ValueAnimator.ofFloat(0f, 1f)
        objectAnimator.addUpdateListener { animPercent = it.animatedValue as Float }
        objectAnimator.duration = 500
        objectAnimator.start()
    }

    /**
     * Returns the new state, after starting the animation.
     */
    fun toggleOpen(): Boolean {
        isOpen = !isOpen
        animateToggle()
        return isOpen
    }

    override fun onMeasure(i: Int, i2: Int) {
        super.onMeasure(i, i2)
        // Computed after super.onMeasure because it reads the children's freshly measured heights.
        contentHeight = contentHeight()
        // 没有子 View 时保留父类的测量结果
        if (childCount > 0) {
            if (isOpen) {
                // For a content height of 300 and animPercent 0.25, the open branch gives 75 and
                // the closed branch gives 300 - 75 = 225, ending at 300 and 0.
                setMeasuredDimension(measuredWidth, (contentHeight.toFloat() * animPercent).toInt())
            } else {
                val i3 = contentHeight
                setMeasuredDimension(measuredWidth, i3 - (i3.toFloat() * animPercent).toInt())
            }
        }
    }

    private var contentHeight = 0
}
