/*
 * Runs a one-off rotation on a view; for example, values 0f and 180f turn it half a turn over 500
 * ms.
 */
package com.anythink.debug.util

import android.animation.ObjectAnimator
import android.view.View

/**
 * 动画旋转
 */
fun rotateView(view: View?, values: FloatArray, duration: Long = 500) {
    view ?: return
    val animator = ObjectAnimator.ofFloat(view, "rotation", *values)
    animator.duration = duration
    animator.start()
}
