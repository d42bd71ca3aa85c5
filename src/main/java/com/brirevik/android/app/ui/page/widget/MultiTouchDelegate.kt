/*
 * Sends a parent's touches to the registered child whose expanded rect contains the down point.
 * The rects are filled through getViewBounds by expandTouchArea. ACTION_DOWN picks the target,
 * later events are forwarded to it, and ACTION_CANCEL forwards one last event and clears it.
 */
package com.brirevik.android.app.ui.page.widget

import android.graphics.Rect
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View

class MultiTouchDelegate(rect: Rect?, delegateView: View): TouchDelegate(rect, delegateView) {
    private val viewBounds = mutableMapOf<View, Rect>()
    var touchedView: View? = null

    /**
     * When rects overlap, the first matching rect in insertion order wins.
     */
    fun findViewAt(x: Int, y: Int): View? {
        for ((view, rect) in viewBounds) {
            if (rect.contains(x, y)) return view
        }
        return null
    }

    fun getViewBounds(): MutableMap<View, Rect> {
        return viewBounds
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x.toInt()
        val y = event.y.toInt()

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touchedView = findViewAt(x, y)
            }
            MotionEvent.ACTION_CANCEL -> {
                val view = touchedView ?: return false
                touchedView = null
                // Centering the event on the child keeps it inside the child's own bounds, so the
                // child still handles touches that land in the expanded margin.
                event.setLocation(view.width / 2f, view.height / 2f)
                return view.dispatchTouchEvent(event)
            }
        }
        touchedView?.let { view ->
            event.setLocation(view.width / 2f, view.height / 2f)

            return view.dispatchTouchEvent(event)
        }

        return false
    }
}
