/*
 * A FrameLayout for the reader's touch events in which each override returns the FrameLayout
 * result unchanged, so touches are handled as in a plain FrameLayout. downX and downY are never
 * written in this class.
 */
package com.brirevik.android.app.ui.page.book.view.layer

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * 触摸事件层
 */
class TouchLayer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var downX: Float = 0f
    var downY: Float = 0f

    companion object {
        const val TAG = "TouchLayer"
    }


    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val x = ev.x
        val y = ev.y

        return super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val x = ev.x
        val y = ev.y

        return super.onTouchEvent(ev)
    }


}
