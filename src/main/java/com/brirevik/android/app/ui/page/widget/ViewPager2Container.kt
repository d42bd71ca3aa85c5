/*
 * Resolves touch conflicts between a ViewPager2 child and the scrolling parents around it.
 * onFinishInflate finds the first ViewPager2 child and fails without one. onInterceptTouchEvent
 * records the down point, compares horizontal and vertical travel on each move, and calls
 * requestDisallowInterceptTouchEvent to either keep the gesture in the pager or release it to the
 * parent at the first or last page. Up and cancel release it again, and every path returns
 * RelativeLayout's default interception result.
 */
package com.brirevik.android.app.ui.page.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/**
 * 当 [ViewPager2Container] 包含 [ViewPager2] 且为横竖向滚动并且item 数大于1时处理滑动冲突
 */
class ViewPager2Container @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Assigned only in onFinishInflate, so the container must be inflated from a layout with a
     * ViewPager2 child before any touch arrives.
     */
    private var viewPager: ViewPager2? = null
    /**
     * Down-event coordinates, truncated to whole pixels, that each move is measured against.
     */
    private var startX = 0
    private var startY = 0

    /**
     * 当可以进行滚动事件拦截时，viewPager的滑动情况
     * 如果请求父viewGroup进行事件拦截，则在 viewPager 处于子item 的 index == 0 且 向右滑动的情况和
     * 处于子item 的 index == （adapter.itemCount - 1） 时往左滑的情况父viewGroup可以进行事件拦截
     */
    private var parentInterceptAllowed = true

    /**
     * When false, each down event asks the parent not to intercept. A later move can still hand
     * the gesture back.
     */
    fun setParentInterceptAllowed(allowed: Boolean) {
        parentInterceptAllowed = allowed
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val childCount = childCount
        // Only direct children are searched, and the first ViewPager2 found is used.
        for (i in 0 until childCount) {
            val childAt = getChildAt(i)
            if (childAt is ViewPager2) {
                viewPager = childAt
                break
            }
        }

        if (viewPager == null) {
            throw IllegalStateException("The root child of ViewPager2Container must contains a ViewPager2")
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // With input disabled or at most one page there is nothing to page through, so the gesture
        // gets normal dispatch. A pager with no adapter still goes through the branches below.
        if (!viewPager!!.isUserInputEnabled || (viewPager?.adapter != null && viewPager!!.adapter!!.itemCount <= 1)) {
            // 当 viewPager 滑动事件被禁止或者仅有一个item时，此container 不应该参与事件拦截，直接返回默认的返回值
            return super.onInterceptTouchEvent(ev)
        }
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // 标记按下的位置
                startX = ev.x.toInt()
                startY = ev.y.toInt()
                // 拦截操作交由 ViewPager 内部响应父容器
                parent.requestDisallowInterceptTouchEvent(
                    !parentInterceptAllowed
                )
            }
            MotionEvent.ACTION_MOVE -> {
                val endX = ev.x.toInt()
                val endY = ev.y.toInt()
                // Absolute distances decide the dominant axis. For example, a move 30 px right and
                // 10 px down gives dX 30 and dY 10, so it counts as horizontal.
                val dX = abs(endX - startX)
                val dY = abs(endY - startY)

                // 处理 Container 内包含的 ViewPager2 的滑动方式
                if (viewPager!!.orientation == ViewPager2.ORIENTATION_VERTICAL) {
                    handleVerticalMove(endY, dX, dY)
                } else if (viewPager!!.orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
                    handleHorizontalMove(endX, dX, dY)
                }
            }
            // Up and cancel reset the request, so the next gesture starts with the parent allowed
            // to intercept.
            MotionEvent.ACTION_UP -> {
                parent.requestDisallowInterceptTouchEvent(false)
            }
            MotionEvent.ACTION_CANCEL -> {
                parent.requestDisallowInterceptTouchEvent(false)
            }
            else -> {}
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * 竖向滚动的情况的滑动事件时的处理
     * 如果 ViewPager2 在第一页向下滑动或者是在最后一页向上滑动的时候都由父容器自行消化
     * 而其他情况则由 ViewPager2 自行响应
     */
    fun handleVerticalMove(endY: Int, dX: Int, dY: Int) {
        if (viewPager != null && viewPager!!.adapter != null) {
            val currentPosition = viewPager!!.currentItem
            val count = viewPager!!.adapter!!.itemCount
            // This branch handles a vertical-dominant move. With 5 pages, dragging down on page 0
            // or up on page 4 frees the parent, and any other vertical drag sets disallow to true
            // so the pager scrolls. A horizontal-dominant move releases the gesture to the parent,
            // and equal distances leave the last request in place.
            if (dY > dX) {
                // 第一页往下滑、最后一页往上滑需要交由父容器更行拦截事件
                if (currentPosition == 0 && endY - startY > 0) {
                    parent.requestDisallowInterceptTouchEvent(false)
                } else {
                    parent.requestDisallowInterceptTouchEvent(
                        !(currentPosition == count - 1 && endY - startY < 0)
                    )
                }
            } else if (dX > dY) {
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
    }

    /**
     * 水平滚动的情况的滑动事件的处理
     * 如果 ViewPager2 在第一页向右滑或者是在最后一页向左滑都由父容器自行消化
     * 而其他情况则由 ViewPager2 自行响应
     */
    fun handleHorizontalMove(endX: Int, dX: Int, dY: Int) {
        if (viewPager?.adapter != null) {
            val currentPosition = viewPager?.currentItem
            val count = viewPager!!.adapter!!.itemCount
            // The same rules apply on the X axis. Dragging right on page 0 or left on the last
            // page releases to the parent, and other horizontal drags stay with the pager. A
            // vertical-dominant move releases the gesture, and a tie leaves the previous request.
            if (dX > dY) {
                // 第一页往右滑、最后一页往左滑需要交由父容器进行拦截事件
                if (currentPosition == 0 && endX - startX > 0) {
                    parent.requestDisallowInterceptTouchEvent(false)
                } else {
                    parent.requestDisallowInterceptTouchEvent(
                        !(currentPosition == count - 1 && endX - startX < 0)
                    )
                }
            } else if (dY > dX) {
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
    }
}
