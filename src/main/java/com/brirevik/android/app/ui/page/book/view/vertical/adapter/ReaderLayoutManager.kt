/*
 * Vertical list layout whose scrolling can be switched off through a flag, and whose smooth
 * scrolls choose their speed by how far the target lies from the last visible item. Far targets
 * use a much smaller milliseconds-per-pixel factor so they arrive almost at once. The scrolled-to
 * item always lands at the start edge.
 */
package com.brirevik.android.app.ui.page.book.view.vertical.adapter

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class ReaderLayoutManager(val context: Context) : LinearLayoutManager(context) {

    /**
     * Renames the generated setter so it does not clash on the JVM with the explicit
     * setScrollEnabled(Boolean) below.
     */
    @set:JvmName("scrollEnabledValue")
    var scrollEnabled = true

    override fun canScrollVertically(): Boolean {
        // While disabled, the RecyclerView sees this layout as unable to scroll vertically at all.
        return if (scrollEnabled) super.canScrollVertically() else false
    }

    override fun scrollToPosition(position: Int) {
        super.scrollToPosition(position)
    }


    override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
        // Far jumps scroll almost instantly, near ones scroll slowly
        var scale = NEAR_SCROLL_FACTOR
        // For example, last visible 5 and target 40 gives a distance of 35, which is over 20, so
        // the far factor applies; a distance of exactly 20 stays near.
        if (abs(findLastVisibleItemPosition() - position) > FAR_DISTANCE_THRESHOLD) {
            scale = FAR_SCROLL_FACTOR
        }

        // Throws if no RecyclerView is passed.
        val requireNonNull = recyclerView!!
        val finalScale = scale
        val linearSmoothScroller: LinearSmoothScroller =
            object : LinearSmoothScroller(requireNonNull.getContext()) {
                override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                    // The result is milliseconds per pixel, so a smaller factor is faster. At 480
                    // dpi the near factor gives 3/480 = 0.00625 ms per pixel.
                    return finalScale / displayMetrics.densityDpi
                }

                override fun getVerticalSnapPreference(): Int {
                    // Places the target item's top at the top edge of the list.
                    return SNAP_TO_START
                }

                override fun getHorizontalSnapPreference(): Int {
                    return SNAP_TO_START
                }
            }
        linearSmoothScroller.targetPosition = position
        startSmoothScroll(linearSmoothScroller)
    }

    companion object {
        const val NEAR_SCROLL_FACTOR = 3f
        const val FAR_SCROLL_FACTOR = 0.01f
        const val FAR_DISTANCE_THRESHOLD = 20
    }



    // Accessors in the form the callers use.
    fun setScrollEnabled(value: Boolean) {
        scrollEnabled = value
    }
}
