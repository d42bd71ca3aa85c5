/*
 * A FrameLayout that decides, for each gesture, whether the drag runs along its configured
 * direction, and asks its parent not to intercept while it does. It never intercepts for itself:
 * onInterceptTouchEvent always returns the FrameLayout default, so children still get the events.
 * The direction is fixed at vertical, and the decision is latched after the first move past the
 * touch slop until the gesture ends.
 */
package com.brirevik.android.app.ui.page.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

class RefreshSlideLayout @JvmOverloads constructor(
	context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
	private val DIRECTION_HORIZONTAL = 0
	private val DIRECTION_VERTICAL = DIRECTION_HORIZONTAL + 1

	/**
	 * The device's minimum drag distance in pixels before a move counts as a drag.
	 */
	private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
	private var direction: Int = DIRECTION_VERTICAL

	private var downX = 0F
	private var downY = 0F
	private var intercepting = false

	override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
		when (ev.action) {
			MotionEvent.ACTION_DOWN -> {
				downX = ev.x
				downY = ev.y
				intercepting = false
			}

			MotionEvent.ACTION_MOVE -> {
				if (!intercepting) {
					val dx = abs((ev.x - downX))
					val dy = abs((ev.y - downY))
					if (direction == DIRECTION_HORIZONTAL) {
						intercepting = dx > touchSlop && dx > dy
					} else if (direction == DIRECTION_VERTICAL) {
						// For example, with a slop of 8, a move of dy=20 and dx=5 latches
						// interception for the rest of the gesture.
						intercepting = dy > touchSlop && dy > dx

					}
				}
				// Called on every move, so while undecided the parent is explicitly allowed to
				// intercept.
				parent.requestDisallowInterceptTouchEvent(intercepting)
			}

			MotionEvent.ACTION_UP -> {
				intercepting = false
				// The claim on the parent is released when the gesture ends, so the next gesture
				// starts undecided.
				parent.requestDisallowInterceptTouchEvent(false)
			}

			MotionEvent.ACTION_CANCEL -> {
				intercepting = false
				parent.requestDisallowInterceptTouchEvent(false)
			}
		}

		// Returning the default keeps events flowing to the children.
		return super.onInterceptTouchEvent(ev)
	}
}
