package com.anythink.debug.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class InterceptTouchEventFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Returning true from ACTION_DOWN onward routes every gesture to this layout's own touch
     * handling.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Intercept every touch event so that child views never receive it
        return true
    }
}
