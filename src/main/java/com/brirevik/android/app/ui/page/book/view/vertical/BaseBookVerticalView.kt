/*
 * Base ConstraintLayout for the vertical reader views: it fixes a 5 dp touch slop, in pixels, at
 * construction and reaches the host activity by casting the view's context. Subclasses override
 * canHandleTouch to claim touches, and the base answers false.
 */
package com.brirevik.android.app.ui.page.book.view.vertical

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.constraintlayout.widget.ConstraintLayout
import com.brirevik.android.app.common.util.DisplayUtil
import com.brirevik.android.app.ui.page.book.BookActivity
import listener.IBookActivity
import com.brirevik.android.app.ui.page.book.listener.IBookTouchEvent

open class BaseBookVerticalView(context: Context, attrs: AttributeSet?, defStyle: Int) : ConstraintLayout(context, attrs, defStyle) {

    var touchSlop: Int
    // 在构造函数中初始化安全变量
    init {
        val configuration = ViewConfiguration.get(context)
        // The slop is a fixed 5 dp converted to pixels, the same threshold ReaderRecyclerView
        // uses, and does not come from the ViewConfiguration fetched above.
        touchSlop = DisplayUtil.dpToPx(5)
    }

    private var downX: Float = 0f
    private var downY: Float = 0f
    private var downTime: Long = 0
    private var moved: Boolean = false
    private var lastEvent: MotionEvent? = null
    var animRunning = false
    private var lastX = 0f
    private var lastY = 0f
    private var velocityX = 0f
    private var velocityY = 0f

    /**
     * 是否可以处理这个点击事件
     */
    open fun canHandleTouch(x: Float, y: Float): Boolean {
        return false
    }


    /**
     * Each lookup tests the context object itself, so a view inflated with a context that wraps
     * the activity gets null.
     */
    private fun getIReaderTouch(): IBookTouchEvent? {
        return if (context is IBookTouchEvent) context as IBookTouchEvent else null
    }

    fun getIReaderActivity(): IBookActivity? {
        return if (context is IBookActivity) context as IBookActivity else null
    }

    fun getReaderActivity(): BookActivity? {
        return if (context is BookActivity) context as BookActivity else null
    }

    companion object {
        const val STATE_IDLE = 1
        const val STATE_DRAGGING = 2
        const val STATE_SETTLING = 3

        const val TAG = "BaseBookView"
    }

}
