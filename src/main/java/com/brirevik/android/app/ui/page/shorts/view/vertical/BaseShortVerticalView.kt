/*
 * Serves as a ConstraintLayout base for vertical short views and keeps touch-tracking state for
 * subclasses: start and last positions, velocities, down time, the last event and the animation
 * flag. It exposes the host context cast to ShortActivity, IShortActivity or IShortTouchEvent,
 * each yielding null when the context is not that type. onTouchDrag defaults to false so that
 * subclasses can override it.
 */
package com.brirevik.android.app.ui.page.shorts.view.vertical

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.constraintlayout.widget.ConstraintLayout
import com.brirevik.android.app.common.util.DisplayUtil
import com.brirevik.android.app.ui.page.shorts.ShortActivity
import listener.IShortActivity
import listener.IShortTouchEvent

/**
 * 阅读器基类
 */
open class BaseShortVerticalView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * A fixed 5 dp converted to pixels, for example 15 px at density 3.
     */
    private val touchSlop: Int
    protected var startX: Float = 0f

    protected var startY: Float = 0f
    var animRunning: Boolean = false

    protected var lastX: Float = 0f
    protected var lastY: Float = 0f

    protected var velocityX: Float = 0f
    protected var velocityY: Float = 0f

    protected var downTime: Long = 0
    protected var touchDown: Boolean = false
    protected var lastEvent: MotionEvent? = null

    /**
     * Null whenever the view's context is not itself a ShortActivity, so callers must handle the
     * null case.
     */
    val readerActivity: ShortActivity?
        get() {
            if (context is ShortActivity) {
                return context as ShortActivity
            }
            return null
        }

    open fun onTouchDrag(f: Float, f2: Float): Boolean {
        return false
    }

    init {
        ViewConfiguration.get(context)
        this.touchSlop = DisplayUtil.dpToPx(5)
    }

    val iReaderActivity: IShortActivity?
        get() {
            if (context is IShortActivity) {
                return context as IShortActivity
            }
            return null
        }

    private val iReaderTouch: IShortTouchEvent?
        get() {
            if (context is IShortTouchEvent) {
                return context as IShortTouchEvent
            }
            return null
        }

    companion object {

        const val logTag: String = "BaseBookView"

        const val MODE_FIRST: Int = 1

        const val MODE_SECOND: Int = 2

        const val MODE_THIRD: Int = 3

    }
}
