package com.anythink.debug.util

import android.graphics.drawable.GradientDrawable
import android.view.View

fun View.show() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.makeVisible() {
    visibility = View.VISIBLE
}

/** Rotates the view through the given angles, e.g. a fold arrow. */
fun View.rotateView(values: FloatArray, duration: Long = 500) = rotateView(this, values, duration)

/** A solid background of [color] with every corner rounded by [radiusDp] dp. */
fun View.setRoundBackground(color: Int, radiusDp: Float) = setRoundedBackground(color, radiusDp)

/**
 * A solid background of [color]; one radius (dp) rounds every corner, four give top-left, top-right,
 * bottom-right and bottom-left.
 */
fun View.setRoundedBackground(color: Int, vararg radiiDp: Float) {
    val corners = when (radiiDp.size) {
        0 -> FloatArray(4)
        1 -> FloatArray(4) { radiiDp[0] }
        else -> FloatArray(4) { radiiDp.getOrElse(it) { 0f } }
    }
    val px = corners.map { dpToPxFloat(it) }
    background = GradientDrawable().apply {
        setColor(color)
        cornerRadii = floatArrayOf(px[0], px[0], px[1], px[1], px[2], px[2], px[3], px[3])
    }
}
