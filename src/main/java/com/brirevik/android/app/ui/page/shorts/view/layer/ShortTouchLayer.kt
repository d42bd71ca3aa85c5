/*
 * Passes touches through a FrameLayout unchanged. Dispatch, intercept and touch handling each
 * return the superclass result. Children therefore get events exactly as in a plain FrameLayout,
 * and the layer consumes a touch only when the FrameLayout default would.
 */
package com.brirevik.android.app.ui.page.shorts.view.layer

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * A layer that passes touch events to the reader
 */
class ShortTouchLayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var lastTouchX = 0f
    private var lastTouchY = 0f

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val x = ev.x
        val y = ev.y
        return super.dispatchTouchEvent(ev);
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return super.onInterceptTouchEvent(ev) //do not intercept, send it to controls.

    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val x = ev.x
        val y = ev.y
        return super.onTouchEvent(ev);
    }



    companion object {
        const val TAG = "TouchLayer"
    }

}
