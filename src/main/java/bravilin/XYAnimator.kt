/*
 * Moves the floating view to a target point over 200 ms. A lazily created, reused 0→1
 * ValueAnimator drives it, and each frame interpolates x and y between the captured start and
 * target and passes them to updateXY. onRelease cancels the animator and drops it, so the next
 * animateTo builds a new one.
 */
package bravilin

import android.animation.ValueAnimator

internal class XYAnimator : FloatingContainer() {

    private var animator: ValueAnimator? = null
    private var startX = 0f
    private var startY = 0f
    private var targetX = 0f
    private var targetY = 0f



    override fun onRelease() {
        animator?.cancel()
        animator = null
    }

    private fun lerp(startValue: Float, endValue: Float, factor: Float): Float {
        return if (startValue == endValue) {
            startValue
        } else {
            // For example, start 0, target 100 and fraction 0.25 give 25.
            startValue + (endValue - startValue) * factor
        }
    }

    private fun onAnimationUpdate(animator: ValueAnimator) {
        val fraction = animator.animatedValue as Float
        val newX = lerp(startX, targetX, fraction)
        val newY = lerp(startY, targetY, fraction)
        view?.updateXY(newX, newY)
    }

    private fun ensureAnimator() {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 200L
                addUpdateListener { onAnimationUpdate(it) }
            }
        }
    }

    fun animateTo(newX: Float, newY: Float) {
        val currentX = view?.x ?: 0f
        val currentY = view?.y ?: 0f
        // Nothing starts when the view is already there; a missing view counts as being at (0, 0).
        if (currentX == newX && currentY == newY) {
            return
        }

        startX = currentX
        startY = currentY
        targetX = newX
        targetY = newY

        ensureAnimator()
        // A running animation is cancelled, then restarted from the point just captured.
        if (animator?.isRunning == true) {
            animator?.cancel()
        }
        animator?.start()
    }
}
