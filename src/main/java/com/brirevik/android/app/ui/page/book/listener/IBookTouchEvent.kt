package com.brirevik.android.app.ui.page.book.listener

import android.view.MotionEvent

/**
 * The reader activity as its page views see it for touches: every touch counts as reading activity.
 */
interface IBookTouchEvent {
    fun notifyTouch(event: MotionEvent)
}
