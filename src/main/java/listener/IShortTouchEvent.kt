package listener

import android.view.MotionEvent

/**
 * Touch hooks that the short reader's views hand to their host before handling a touch themselves.
 */
interface IShortTouchEvent {

    /** Returns true when the host consumed the event and the view must not handle it. */
    fun consumeTouchEvent(event: MotionEvent, isHandled: Boolean = false, isIntercepted: Boolean = false): Boolean

    /** False while the host blocks page touches (menu or dialog open, page loading). */
    fun isTouchAllowed(event: MotionEvent): Boolean

    fun onReaderTouch(event: MotionEvent)

    fun onTouchEvent(event: MotionEvent): Boolean
}
