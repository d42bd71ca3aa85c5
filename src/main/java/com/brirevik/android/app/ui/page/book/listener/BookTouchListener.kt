package com.brirevik.android.app.ui.page.book.listener

import android.view.MotionEvent

/**
 * Gets the reader's touch events before the page view handles them.
 */
interface BookTouchListener {

    fun onMotionEvent(event: MotionEvent) {
    }

    /** Returns true when the event was used and the page view should not handle it. */
    fun handleTouchEvent(event: MotionEvent, isConsumed: Boolean, needScroll: Boolean): Boolean = isConsumed
}
