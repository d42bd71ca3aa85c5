package com.brirevik.android.app.ui.page.shorts.view.vertical.adapter

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import logging.Logger

/**
 * LinearLayoutManager with smooth scrolling support
 * Supports click-to-scroll with different speeds depending on the distance
 * between the last visible item and the target position.
 */
class ShortLayoutManager(val context: Context) : LinearLayoutManager(context) {
    
    var canScroll: Boolean = true

    val adapter: RecyclerView.Adapter<*>?
        get() = null

    init {
        // Prefetch is off, so items ahead of the viewport are created and bound only when layout
        // needs them, not in idle frames beforehand.
        setItemPrefetchEnabled(false)
    }

    override fun scrollToPosition(position: Int) {
        super.scrollToPosition(position)
    }

    /**
     * While canScroll is false, vertical scrolling is refused here and scrollVerticallyBy consumes
     * 0 pixels.
     */
    override fun canScrollVertically(): Boolean {
        return if (canScroll) super.canScrollVertically() else false
    }

    override fun scrollVerticallyBy(scrollDistance: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        if (!canScroll) return 0
        recycler?.let { adapter }
        // A null state counts as an empty list, so the scroll is skipped.
        val itemCount = state?.itemCount ?: 0

        if (itemCount == 0) {
            Logger.warn(TAG, "scrollVerticallyBy: itemCount is 0, skip scroll")
            return 0
        }

        val firstVisible = findFirstVisibleItemPosition()
        val lastVisible = findLastVisibleItemPosition()

        // This catches visible positions at or past itemCount, for example after the data shrank.
        // Returning 0 reports no pixels consumed, so the scroll stops.
        if (firstVisible >= itemCount || lastVisible >= itemCount) {
            Logger.error(TAG,
                "scrollVerticallyBy: Position out of bounds, " +
                "firstVisible=$firstVisible, lastVisible=$lastVisible, itemCount=$itemCount")
            return 0
        }

        // Any exception from the base scroll is logged and reported as 0 pixels consumed, so the
        // gesture stops instead of crashing.
        return try {
            super.scrollVerticallyBy(scrollDistance, recycler, state)
        } catch (e: Exception) {
            Logger.error(TAG, "scrollVerticallyBy: Error during scroll, " +
                    "dy=$scrollDistance, itemCount=$itemCount, error=${e.message}", e)
            0
        }
    }

    /**
     * Smooth scroll to position with speed adjustment based on the distance
     * between the last visible item and the target position.
     */
    override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, targetPosition: Int) {
        // Distance is measured from the last visible item. For example, last visible 5 and target
        // 30 gives 25, which is above 20 and picks SLOW_SPEED_FACTOR.
        val da = findLastVisibleItemPosition()  // Last visible item position
        
        // Calculate if it's a long-distance scroll
        val isLongDistance = abs(da - targetPosition) > SLOW_SCROLL_THRESHOLD
        
        // Select speed factor based on distance
        val speedFactor = if (isLongDistance) SLOW_SPEED_FACTOR else FAST_SPEED_FACTOR
        
        // Throws if recyclerView is null.
        val smoothScroller = object : LinearSmoothScroller(recyclerView!!.context) {
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                // Milliseconds per pixel is the factor divided by densityDpi. At 440 dpi, 3f gives
                // about 0.0068 ms/px, so 1000 px takes about 6.8 ms. 0.01f gives about 0.000023
                // ms/px.
                return speedFactor / displayMetrics.densityDpi
            }

            // The target item's top is aligned with the list's top edge.
            override fun getVerticalSnapPreference(): Int {
                return LinearSmoothScroller.SNAP_TO_START
            }

            override fun getHorizontalSnapPreference(): Int {
                return LinearSmoothScroller.SNAP_TO_START
            }
        }
        
        smoothScroller.targetPosition = targetPosition
        startSmoothScroll(smoothScroller)
    }

    companion object {
        const val TAG = "ShortLayoutManager"

        // Threshold for near vs far position difference
        const val SLOW_SCROLL_THRESHOLD = 20

        // Speed factors in milliseconds per inch: lower value = faster scroll
        const val FAST_SPEED_FACTOR = 3f   // Used for near targets
        const val SLOW_SPEED_FACTOR = 0.01f   // Used for far targets
    }
}
