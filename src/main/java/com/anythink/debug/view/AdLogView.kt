/*
 * Shows an append-only text log on a rounded light background and keeps the newest line in view as
 * messages arrive. A drag on the log stops the parent from intercepting touches, so the log itself
 * scrolls.
 */
package com.anythink.debug.view

import android.content.Context
import android.text.method.ScrollingMovementMethod
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.anythink.debug.R
import com.anythink.debug.util.setRoundBackground

class AdLogView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {

    init {
        movementMethod = ScrollingMovementMethod.getInstance()
        setOnTouchListener { v, event -> onLogTouch(v, event) }
        setRoundBackground(context.resources.getColor(R.color.brilano_debug_EAEAEA), 6f)
    }

    // Keeps the parent from intercepting touches while the log is being scrolled
    private fun onLogTouch(v: View, event: MotionEvent): Boolean {
        when(event.action) {
            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_MOVE -> {
                v.parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_UP -> {
                v.parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        // Returning false leaves the event to TextView's own touch handling, which the scrolling
        // movement method needs in order to move the text.
        return false
    }

    fun appendLog(msg: String) {
        text = "${text}${msg}\n"
        // This is the pixel height of all the text. With 20 lines of 30 px in a 400 px view,
        // offset is 600, so the view scrolls to 200 and the last line sits at the bottom.
        val offset = lineCount * lineHeight
        if (offset > height) {
            scrollTo(0, offset - height)
        }
    }

    fun clearLog() {
        // The scroll resets before the text is emptied, so the next appendLog does not start from
        // an old offset.
        scrollTo(0, 0)
        text = ""
    }
}
