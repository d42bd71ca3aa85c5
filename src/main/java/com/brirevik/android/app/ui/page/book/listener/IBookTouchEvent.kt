package com.brirevik.android.app.ui.page.book.listener

import android.view.MotionEvent

/**
 * The reader activity as its page views see it for touches: every touch counts as reading activity.
 */
interface IBookTouchEvent {
    fun notifyTouch(event: MotionEvent)

    /** False refuses the gesture's DOWN and MOVE before the page view handles them. */
    fun onTouchIntercept(event: MotionEvent, handled: Boolean = false, intercepted: Boolean = false): Boolean
}
