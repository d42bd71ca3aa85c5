/*
 * Builds a translate or alpha animation and starts it through one shared runner. The runner sets
 * the duration, can set the view GONE at the end, and then forwards start, end and repeat events
 * to the caller's listener. The in animations make the view VISIBLE before starting, while the out
 * animations leave visibility alone until the end. A null view makes every entry point return
 * without doing anything.
 */
package com.brirevik.android.app.ui.page.widget

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.TranslateAnimation

/**
 * Slide and fade animations of menu bars. Direction 0 moves along the top edge (a top bar slides
 * up out of the screen), 1 along the bottom edge; a view hidden by an "out" animation is set GONE
 * when [hideOnEnd] is true.
 */
object ViewAnimUtils {

    const val FROM_TOP = 0
    const val FROM_BOTTOM = 1

    /**
     * The Y values are fractions of the view's own height. FROM_TOP starts one height above its
     * place and FROM_BOTTOM one height below; any direction other than FROM_BOTTOM takes the top
     * path.
     */
    @JvmStatic
    @JvmOverloads
    fun slideIn(view: View?, duration: Int, listener: Animation.AnimationListener? = null, direction: Int = FROM_TOP) {
        view ?: return
        val from = if (direction == FROM_BOTTOM) 1f else -1f
        val anim = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, 0f
        )
        // The view is made visible first so that a GONE view is drawn while it slides in.
        view.visibility = View.VISIBLE
        run(view, anim, duration, listener, false)
    }

    /**
     * Moves the view from its place to one own height above it (FROM_TOP) or below it
     * (FROM_BOTTOM).
     */
    @JvmStatic
    @JvmOverloads
    fun slideOut(
        view: View?,
        duration: Int,
        listener: Animation.AnimationListener? = null,
        hideOnEnd: Boolean = true,
        direction: Int = FROM_TOP
    ) {
        view ?: return
        val to = if (direction == FROM_BOTTOM) 1f else -1f
        val anim = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, to
        )
        run(view, anim, duration, listener, hideOnEnd)
    }

    /** A bottom bar sliding up into view. */
    @JvmStatic
    @JvmOverloads
    fun animateIn(view: View?, duration: Int, listener: Animation.AnimationListener? = null) =
        slideIn(view, duration, listener, FROM_BOTTOM)

    /** A bottom bar sliding down out of view. */
    @JvmStatic
    @JvmOverloads
    fun animateOut(view: View?, duration: Int, listener: Animation.AnimationListener? = null, hideOnEnd: Boolean = true) =
        slideOut(view, duration, listener, hideOnEnd, FROM_BOTTOM)

    @JvmStatic
    @JvmOverloads
    fun fadeIn(view: View?, duration: Int, listener: Animation.AnimationListener? = null) {
        view ?: return
        // The view is made visible before alpha runs from 0 to 1, or a hidden view would fade in
        // unseen.
        view.visibility = View.VISIBLE
        run(view, AlphaAnimation(0f, 1f), duration, listener, false)
    }

    @JvmStatic
    @JvmOverloads
    fun fadeOut(view: View?, duration: Int, listener: Animation.AnimationListener? = null, hideOnEnd: Boolean = true) {
        view ?: return
        run(view, AlphaAnimation(1f, 0f), duration, listener, hideOnEnd)
    }

    private fun run(view: View, anim: Animation, duration: Int, listener: Animation.AnimationListener?, hideOnEnd: Boolean) {
        // The Int duration is taken as milliseconds.
        anim.duration = duration.toLong()
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                listener?.onAnimationStart(animation)
            }

            override fun onAnimationEnd(animation: Animation) {
                // GONE is set before the caller's onAnimationEnd runs, so the listener already
                // sees the final visibility.
                if (hideOnEnd) view.visibility = View.GONE
                listener?.onAnimationEnd(animation)
            }

            override fun onAnimationRepeat(animation: Animation) {
                listener?.onAnimationRepeat(animation)
            }
        })
        view.startAnimation(anim)
    }
}
