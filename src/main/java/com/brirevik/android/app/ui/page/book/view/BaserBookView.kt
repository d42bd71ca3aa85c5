/*
 * Base reader view on MotionLayout that sorts raw touches into taps, swipes and long presses
 * before MotionLayout's own gesture handling sees them. dispatchTouchEvent first asks the hosting
 * context, when it implements IBookTouchEvent, whether to accept the event. onInterceptTouchEvent
 * takes over a gesture once it moves past tapTolerance and replays it to this view as a DOWN.
 * onTouchEvent records the down point, marks scrolling past dragThreshold, and on UP either calls
 * onBookScrolled or maps the tap to a left, right or centre zone; in 3D flip mode it also feeds
 * events to forwardToPage, which subclasses implement. A handled DOWN schedules a 500 ms
 * long-press check holding a copy of the event.
 */
package com.brirevik.android.app.ui.page.book.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.motion.widget.MotionLayout
import com.brirevik.android.app.common.util.DisplayUtil
import com.brirevik.android.app.common.util.ProgressDialogUtils
import com.brirevik.android.app.common.util.TouchUtils
import com.brirevik.android.app.ui.page.book.BookActivity
import com.brirevik.android.app.ui.page.book.listener.IBookTouchEvent
import com.brirevik.android.app.ui.page.book.manager.BookManager
import kotlin.math.abs
import kotlin.math.max
import logging.Logger
import app.reader.config.ReaderSettings
import app.book.advert.ReaderPaint

/**
 * 阅读器基类
 */
@SuppressLint("ClickableViewAccessibility")
abstract class BaserBookView : MotionLayout {
    var animRunning = false
    var readerClickListener: BookViewListener? = null
    /**
     * lastX and lastY hold the previous event position, and startX and startY the gesture's DOWN
     * point, both used for the tapTolerance checks.
     */
    private var lastX = 0f
    private var lastY = 0f
    private var startX = 0f
    private var startY = 0f
    /**
     * dragThreshold, at 30 dp, decides scrolling; the 5 dp tapTolerance decides movement and
     * cancels the long press.
     */
    private val dragThreshold = DisplayUtil.dpToPx(30)
    private var downX = 0f
    private var downY = 0f
    private var downTime: Long = 0
    private var moved = false // 是否已发生移动
    private var tapTolerance = DisplayUtil.dpToPx(5)

    /**
     * Owns a copied DOWN event until the long-press runnable or clearPendingLongPress recycles it.
     */
    private var pendingEvent: MotionEvent? = null

    // 是否已经触发长按
    private var longPressTriggered = false

    private var scrolling = false // 当前是否处于翻页/滑动阶段

    /**
     * Does nothing while an animation runs or when the current chapter is missing or unreadable.
     * Otherwise it sets longPressTriggered, which stops 3D mode from forwarding later MOVE and UP
     * events. The finally block recycles the copy and nulls pendingEvent, so a later
     * clearPendingLongPress has nothing to cancel.
     */
    private val longPressRunnable = Runnable {
        val e = pendingEvent ?: return@Runnable
        try {
            if (animRunning) return@Runnable
            val book = BookManager.getInstance().getCurrentChapter()
            if (book != null && book.canRead()) {
                longPressTriggered = true
                readerClickListener?.onTouch(e)
            }
        } finally {
            runCatching { e.recycle() }
            pendingEvent = null
        }
    }

    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    open fun shouldIgnoreTap(x: Float, y: Float): Boolean = false
    open fun shouldIgnoreRawTap(x: Float, y: Float): Boolean = false

    /**
     * Null when the context does not implement IBookTouchEvent; then all host gating in dispatch
     * and intercept is skipped.
     */
    private val iReaderTouch: IBookTouchEvent?
        get() = if (context is IBookTouchEvent) context as IBookTouchEvent else null

    fun isAnimating(): Boolean = animRunning

    /**
     * 检查是否为3D可翻页模式
     *
     * @return true，3D可翻页模式，false，移动/水平翻页模式
     */
    fun is3DFlipEnabled(): Boolean {
        return ReaderSettings.is3DFlip()
    }

    /**
     * 滑动是否可用
     *
     * @return
     */
    fun isSlideEnabled(): Boolean {
        val book = BookManager.getInstance()
        return book.canReadCurrent()
    }

    /**
     * 当用户通过MotionEvent发送触摸输入时调用此方法。此方法的默认实现会将事件分派到触摸目标，如果事件没有处理事件，则分派到其父事件。如果您覆盖了此函数，则需要调用super.dispatchTouchEvent(event)以进行通常的分派操作，或者返回true以表示您已处理了该事件。
     * @param ev The motion event being dispatched.
     * @return 如果dispatch（）消耗了此事件，则为True，如果事件未由此视图组或其子级之一处理，则为False。
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val reader = iReaderTouch
        if (reader != null) {

            val consumed = reader.onTouchIntercept(ev, true, ev.action == MotionEvent.ACTION_DOWN)

            // Only DOWN and MOVE are dropped here; UP and CANCEL still pass so a started gesture
            // can finish.
            if (!consumed || ProgressDialogUtils.isDialogShowing()) {
                if (ev.action == MotionEvent.ACTION_MOVE || ev.action == MotionEvent.ACTION_DOWN) {
                    return false
                }
            }
        }
        // The position tracking below runs after children, onInterceptTouchEvent and onTouchEvent
        // have handled this event.
        val result = super.dispatchTouchEvent(ev)
        val x = ev.x
        val y = ev.y
        moved = false

        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN   -> {
                startX = ev.x
                startY = ev.y
            }

            MotionEvent.ACTION_MOVE   -> {
                val dx = abs(x - lastX)
                val dy = abs(y - lastY)
                val totalX = abs(x - startX)
                val totalY = abs(y - startY)
                // Movement counts when the step since the last event or the total distance since
                // DOWN passes tapTolerance. With a tolerance of 5, a DOWN at x 100 followed by 103
                // and then 107 gives steps of 3 and 4, but the second total is 7, so it counts as
                // moved.
                if (dx > tapTolerance || dy > tapTolerance ||
                    totalX > tapTolerance || totalY > tapTolerance) {
                    moved = true
                } else {
                    // 未超过阈值，不认为是移动
                    lastX = x
                    lastY = y
                    return result
                }
            }

            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP     -> {
                // The host is told about every gesture end, whether or not a child consumed it.
                reader?.notifyTouch(ev)
            }
        }

        lastX = x
        lastY = y

        return result
    }


    fun getReaderActivity(): BookActivity {
        if (context is BookActivity) {
            return context as BookActivity
        } else {
            // Throws when the view is hosted by any other context.
            throw ClassCastException("此控件仅限在ReaderActivity中使用")
        }
    }

    /**
     * 移动超过阈值时拦截手势，并以按下事件重新分发
     * @param event
     * @return
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        Logger.log(TAG, "onInterceptTouchEvent 坐标： x = $x,y = $y,action = ${event.actionMasked}")
        val readerTouch = iReaderTouch
        if (readerTouch != null) {

            val consumed = readerTouch.onTouchIntercept(event)

            // A declined event, or a showing progress dialog, leaves the event with the children.
            if (!consumed || ProgressDialogUtils.isDialogShowing()) {
                return false
            }
        }

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startX = event.x
                startY = event.y
            }

            MotionEvent.ACTION_MOVE -> {
                val dx = abs(x - lastX)
                val dy = abs(y - lastY)
                val totalDx = abs(x - startX)
                val totalDy = abs(y - startY)
                if (dx > tapTolerance || dy > tapTolerance ||
                    totalDx > tapTolerance || totalDy > tapTolerance
                ) {
                    // The MOVE is copied and relabelled as a DOWN so this view restarts the
                    // gesture from here. downTime is zeroed first; if dispatch does not reach
                    // onTouchEvent's DOWN branch to reset it, onTouchEvent is called directly.
                    // Returning true intercepts, so children receive a CANCEL.
                    val copy = MotionEvent.obtain(event)
                    try {
                        copy.action = MotionEvent.ACTION_DOWN
                        downTime = 0
                        dispatchTouchEvent(copy)
                        if (downTime == 0L) onTouchEvent(copy)
                        return true
                    } finally {
                        // The copy is recycled even though the method returns from inside try.
                        runCatching { copy.recycle() }
                    }
                }
            }
        }
        // Reached only when the gesture is not taken over, so small moves keep updating the step
        // baseline.
        lastX = x
        lastY = y
        return false
    }


    /**
     * 触摸监听
     *
     * @param event Motion event
     * @return
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val is3DMode = is3DFlipEnabled()
        val x = event.x
        val y = event.y

        // In 3D mode the page gets DOWN and MOVE directly. On UP, a swipe with sliding enabled
        // calls onBookScrolled; a centre tap does the same; other taps and non-swipe releases are
        // forwarded. After a long press fires, MOVE and UP are not forwarded.
        if (is3DMode) {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    longPressTriggered = false
                    forwardToPage(event)
                }
                MotionEvent.ACTION_MOVE -> {
                    if (!longPressTriggered) {
                        forwardToPage(event)
                    }
                }
                MotionEvent.ACTION_UP -> {
                    val upX = event.x
                    val upY = event.y
                    if (!longPressTriggered) {
                        if (scrolling && this.isSlideEnabled()) {
                            Logger.log(TAG, "仿真翻页模式下检测到滑动手势，当前页面不可滑动，唤起菜单")
                            readerClickListener?.onBookScrolled()
                        } else if (TouchUtils.isClickGesture(
                                downX, upX, downY, upY, downTime
                            )) {
                            if (!shouldIgnoreTap(upX, upY) && !shouldIgnoreRawTap(event.rawX, event.rawY)) {
                                val zone = getTouchZone(upX, upY)
                                if (zone == ZONE_CENTER) {
                                    readerClickListener?.onBookScrolled()
                                } else {
                                    forwardToPage(event)
                                }
                            }
                        } else if (!scrolling || !this.isSlideEnabled()) {
                            forwardToPage(event)
                        }
                    }
                }
            }
        }


        // Runs in both modes. The result is true only for an UP that TouchUtils judges a click.
        val isClick = when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downTime = System.currentTimeMillis()
                downX = event.x; downY = event.y
                scrolling = false // 新手势开始
                false
            }

            MotionEvent.ACTION_MOVE -> {
                val mx = event.x
                val my = event.y
                // 如果移动量已经足够滑动/翻页，则标记为正在滚动
                if (max(Math.abs(mx - downX), Math.abs(my - downY)) > dragThreshold) {
                    scrolling = true
                }
                if (!TouchUtils.isWithinTouchSlop(
                        downX, mx, downY, my, tapTolerance)) {
                    // Leaving the tapTolerance slop around the DOWN point cancels the pending long
                    // press.
                    clearPendingLongPress()
                }
                false
            }

            MotionEvent.ACTION_UP   -> {
                val upX = event.x
                val upY = event.y
                val clickGesture =
                    TouchUtils.isClickGesture(downX, upX, downY, upY, downTime)
                // While animRunning is set, an UP triggers neither the swipe menu nor a tap zone,
                // but still clears the long press and scrolling.
                if (!animRunning) {
                    if (scrolling && this.isSlideEnabled()) {
                        Logger.log(TAG, "检测到滑动手势，当前页面不可滑动，唤起菜单")
                        readerClickListener?.onBookScrolled()
                    } else if (clickGesture && !shouldIgnoreTap(upX, upY) && !shouldIgnoreRawTap(event.rawX, event.rawY)) {
                        val zone = getTouchZone(upX, upY)
                        when (zone) {
                            ZONE_LEFT   -> {
                                // Left and right taps act only outside 3D mode, where
                                // forwardToPage already handled them.
                                if (!is3DMode) readerClickListener?.onLeftTap()
                            }

                            ZONE_RIGHT  -> {
                                if (!is3DMode) readerClickListener?.onBookLoaded()
                            }

                            // In 3D mode the centre tap already opened the menu above.
                            ZONE_CENTER -> if (!is3DMode) readerClickListener?.onBookScrolled()
                            else        -> Unit
                        }
                    }
                }
                clearPendingLongPress()
                scrolling = false
                clickGesture
            }

            MotionEvent.ACTION_CANCEL -> { clearPendingLongPress(); scrolling = false; false }

            else     -> false
        }

        val reader= iReaderTouch
         if (reader!= null) {
             reader.notifyTouch(event)
        }
        // 点击直接处理, 其他向下转发
        val handled = if (is3DMode || isClick) {
            true
        } else {
            // 保留 MotionLayout 自身手势
            super.onTouchEvent(event)
        }

        // 长按检测 - 抬起时取消
        if (event.actionMasked == MotionEvent.ACTION_DOWN && handled) {
            val copyEvent = MotionEvent.obtain(event)
            copyEvent.action = MotionEvent.ACTION_DOWN
            pendingEvent = copyEvent
            // 长按菜单弹出延时
            postDelayed(longPressRunnable, 500L)
        }

        return handled
    }

    /**
     * touch动画-速度大于0.2时固定使用模式2
     * @param target 松手后的动画模式
     * @param position The position of toState 1 - 0, 0 means at a fromState,
     * 1 means at a toState
     * @param velocity The current velocity of motion in progress Units are MotionLayout
     * specific. Typically (toPosition,fromPosition)/second
     */
    override fun touchAnimateTo(target: Int, position: Float, velocity: Float) {
        val nextTarget =
            if (velocity > 0.2f) 2 else target
        super.touchAnimateTo(nextTarget, position, velocity)
    }

    /**
     * 消除长按
     */
    fun clearPendingLongPress() {
        // Acts only while an event is pending, so it is a no-op after the long-press runnable has
        // run.
        pendingEvent?.let {
            removeCallbacks(longPressRunnable)
            runCatching { it.recycle() }
            pendingEvent = null
        }
    }

    fun getTouchZone(x: Float, y: Float): Int {
        // Zones come from the width reported by ReaderPaint, not from this view's own width.
        val width = ReaderPaint.getInstance().getViewWidth()
        val height = ReaderPaint.getInstance().getViewHeight()

        val third = width / 3
        val half = width / 2
        // The middle third, bounds included, is the centre; the rest splits at half the width.
        // With width 1080, x from 360 to 720 is centre, below 360 is left and above 720 is right.
        if (third <= x && x <= 2 * third) return ZONE_CENTER
        if (x < half) return ZONE_LEFT
        if (x > half) return ZONE_RIGHT
        return ZONE_CENTER
    }

    abstract fun forwardToPage(ev: MotionEvent)

    companion object {
        private const val TAG = "BaseBookView"
        private const val ZONE_LEFT = 1
        private const val ZONE_RIGHT = 2
        private const val ZONE_CENTER = 3
    }

    @get:JvmName("isAnimatingProperty")
    val isAnimating: Boolean
        get() = isAnimating()
}
