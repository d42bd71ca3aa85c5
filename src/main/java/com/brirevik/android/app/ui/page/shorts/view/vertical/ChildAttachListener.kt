/*
 * Forwards each child view's attach and detach on the given ShortRecyclerView to
 * ShortVerticalView, together with the child's layout position, which RecyclerView reports as
 * NO_POSITION (-1) when the child has no valid layout position.
 */
package com.brirevik.android.app.ui.page.shorts.view.vertical

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 子视图激活状态监听器
 */
class ChildAttachListener(
    private val recyclerView: ShortRecyclerView,
    private val bookRecyclerView: ShortVerticalView
) : RecyclerView.OnChildAttachStateChangeListener {

    override fun onChildViewAttachedToWindow(view: View) {
        val position = recyclerView.getChildLayoutPosition(view)
        bookRecyclerView.onChildStateTopDispatch(view, position)
    }

    override fun onChildViewDetachedFromWindow(view: View) {
        val position = recyclerView.getChildLayoutPosition(view)
        bookRecyclerView.onChildStateBottomDispatch(view, position)
    }
}
