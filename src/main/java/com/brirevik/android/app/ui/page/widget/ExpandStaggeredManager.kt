package com.brirevik.android.app.ui.page.widget

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * A staggered grid for a list nested in another scrolling list: it never scrolls against its
 * own orientation, so the outer list keeps those gestures, and it measures all its items.
 */
class ExpandStaggeredManager(spanCount: Int, orientation: Int) : StaggeredGridLayoutManager(spanCount, orientation) {

    override fun canScrollVertically(): Boolean = orientation == VERTICAL && super.canScrollVertically()

    override fun canScrollHorizontally(): Boolean = orientation == HORIZONTAL && super.canScrollHorizontally()

    override fun isAutoMeasureEnabled(): Boolean = true

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            // The data set changed under a running layout pass; the next pass lays out again.
        }
    }
}
