/*
 * Reports RecyclerView items as exposed once more than half of their height is visible, reporting
 * each adapter position once while its view stays attached. Each newly exposed position goes
 * immediately to onItemExposed and is also queued. The queue is handed over as a batch when
 * scrolling becomes idle or after the first layout that has children, and it is cleared only if
 * the callback returns true. Detaching a child's view forgets its position, so the item can be
 * reported again when it returns.
 */
package com.brirevik.android.app.ui.page.widget

import android.graphics.Rect
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class RVItemExposureListener(private val mRecyclerView: RecyclerView, private val exposureCallback: ExposureCallback?) {

	var enabled: Boolean = true
	/**
	 * A list, so each contains check is a linear scan.
	 */
	private val exposedPositions = mutableListOf<Int>()
	private val pendingPositions = mutableListOf<Int>()

	private var scrollState = RecyclerView.SCROLL_STATE_IDLE

	private val visibleRect = Rect()
	private var firstLayoutPending = true

	init {
		mRecyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
			override fun onChildViewDetachedFromWindow(view: View) {
				// Forgetting the position on detach lets an item that scrolled away count as
				// exposed again when it comes back.
				mRecyclerView.getChildLayoutPosition(view).takeIf { it in exposedPositions }
					?.let {
						Log.e("detachedFromWindow", it.toString())
						exposedPositions.remove(it)
					}
			}

			override fun onChildViewAttachedToWindow(view: View) {

			}

		})

		// Runs on every global layout, but acts only on the first layout with children, so
		// initially visible items are reported without any scrolling.
		mRecyclerView.viewTreeObserver.addOnGlobalLayoutListener {
			if (mRecyclerView.childCount == 0) return@addOnGlobalLayoutListener
			if (firstLayoutPending) {
				checkVisibleItems()
				flushPendingExposures()
				firstLayoutPending = false
			}
		}

		mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
			override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
				super.onScrolled(recyclerView, dx, dy)
				if (!enabled) return
				// During a settling fling, frames that move more than 50px vertically are skipped,
				// so items flashing past are not counted; checks resume on slower frames.
				if (scrollState == RecyclerView.SCROLL_STATE_SETTLING && abs(dy) > 50) {
					return
				}

				checkVisibleItems()
			}

			override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
				super.onScrollStateChanged(recyclerView, newState)
				scrollState = newState
				if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
					flushPendingExposures()
				}
			}
		})

	}

	private fun checkVisibleItems() {
		if (!enabled) return
		val childCount = mRecyclerView.childCount
		if (childCount == 0) {
			return
		}
		for (i in 0 until childCount) {
			val child = mRecyclerView.getChildAt(i) ?: continue

			// Fills visibleRect with the part of the child that is visible, in the child's own
			// coordinates.
			child.getLocalVisibleRect(visibleRect)

			// For example, a 200px child with 120px visible passes the check, and one with 90px
			// visible does not.
			if (visibleRect.height() > child.height / 2 && visibleRect.top < mRecyclerView.bottom) {
				exposeItem(child)
			}
		}
	}

	private fun exposeItem(child: View): Boolean {
		// NO_POSITION (-1) is rejected by the >= 0 check.
		val position = mRecyclerView.getChildAdapterPosition(child)
		if (position >= 0 && !exposedPositions.contains(position)) {
			exposedPositions.add(position)
			pendingPositions.add(position)
			exposureCallback?.onItemExposed(position)
			return true
		}
		return false
	}

	private fun flushPendingExposures() {
		// Batches are sent only while idle and only when something is queued.
		if (scrollState != RecyclerView.SCROLL_STATE_IDLE || pendingPositions.size <= 0) return

		// The callback receives the internal list itself. Returning false keeps the positions
		// queued, so the next flush sends them again together with newer ones.
		exposureCallback?.takeIf { it.onExposureBatch(pendingPositions) }?.let { pendingPositions.clear() }
	}

	interface ExposureCallback {
		fun onItemExposed(position: Int)
		/**
		 * Returns true to have the queued positions cleared.
		 */
		fun onExposureBatch(positions: List<Int>?): Boolean
	}

}
