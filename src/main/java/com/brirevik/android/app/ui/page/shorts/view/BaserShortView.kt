/*
 * Base reading-page container that sorts raw touches into taps, drags and page turns on top of
 * MotionLayout. Every event first passes dispatchTouchEvent. There the hosting context, if it
 * implements IShortTouchEvent, may veto DOWN and MOVE, and it receives UP and CANCEL.
 * onInterceptTouchEvent takes the stream away from children once a move leaves tapSlop, and
 * onTouchEvent then classifies the gesture. Taps are mapped to left, centre or right zones of the
 * screen and reported to readerClickListener, while in 3D flip mode gestures go to the subclass's
 * onPageTouch; non-tap gestures outside 3D mode fall through to MotionLayout's own handling.
 */
package com.brirevik.android.app.ui.page.shorts.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.motion.widget.MotionLayout
import app.shorts.inject.ShortsListener
import com.brirevik.android.app.common.util.DisplayUtil
import com.brirevik.android.app.common.util.ProgressDialogUtils
import com.brirevik.android.app.common.util.TouchUtils
import com.brirevik.android.app.ui.page.shorts.ShortActivity
import kotlin.math.abs
import kotlin.math.max
import app.layout.ReaderPaint
import listener.IShortTouchEvent
import logging.Logger
import app.reader.setting.ReaderSettings

/**
 * @Description: 自定义阅读页,用来解析Touch,点击等事件
 */
abstract class BaserShortView(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int,
) : MotionLayout(context, attrs, defStyle) {

    //回调接口
    var readerClickListener: ShortsListener? = null

    /**
     * Set from outside; while true, ACTION_UP in onTouchEvent skips both the zone callbacks and
     * the non-click branch.
     */
    var animRunning: Boolean = false

    //是否为3D模拟效果
    val is3DFlipEnabled: Boolean
        get() = ReaderSettings.is3DFlip()

    /**
     * Distance from the DOWN point after which a gesture counts as dragging; if dpToPx gives 60
     * for 30dp, a move of 70px along either axis sets dragging.
     */
    val dragThreshold = DisplayUtil.dpToPx(30)

    /**
     * Movement tolerance for a tap; a MOVE further than this from the last or the start point
     * marks movement, and in onInterceptTouchEvent makes this view take over the stream.
     */
    var tapSlop: Int = DisplayUtil.dpToPx(5)

    /**
     * Reset to false on every DOWN in 3D mode; once set true, later MOVE and UP events skip
     * onPageTouch.
     */
    protected var handled = false

    /**
     * Only the hosting context can act as the touch listener; when it does not implement
     * IShortTouchEvent, all vetoes and forwarding to it are skipped.
     */
    private fun getIReaderTouch(): IShortTouchEvent? =
        if (context is IShortTouchEvent) context as IShortTouchEvent else null

    fun isAnimationRunning(): Boolean = animRunning

    /**
     * 子类决定是否要在这次点击里完全忽略某些 UI 区域
     */
    open fun shouldBlockClick(x: Float, y: Float): Boolean = false

    open fun shouldBlockRawClick(rawX: Float, rawY: Float): Boolean = false

    /**
     * The zone depends on x alone, and the middle third counts as centre inclusively. With width
     * 1080, third is 360 and half is 540, so x=200 is left, x=500 is centre and x=900 is right.
     */
    private fun zoneOf(x: Float, y: Float): Int {
        val w = ReaderPaint.getInstance().screenWidth
        val h = ReaderPaint.getInstance().screenHeight
        val third = w / 3
        val half = w / 2

        if (x in third..(third * 2)) return ZONE_CENTER

        return when {
            x < half -> ZONE_LEFT
            x > half -> ZONE_RIGHT
            else -> ZONE_CENTER
        }
    }

    /**
     * A refused event or a showing progress dialog drops DOWN and MOVE before children see them,
     * while UP and CANCEL still pass so a gesture in progress can end. UP and CANCEL are forwarded
     * to the listener here, whereas onTouchEvent forwards only the other actions, so the listener
     * gets each release once from these two methods.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // 监听器未消费或有弹窗显示时，不再分发 DOWN / MOVE
        val t = getIReaderTouch()
        if (t != null) {
            val consumed = t.consumeTouchEvent(ev, true, ev.action == MotionEvent.ACTION_DOWN)
            if ((!consumed || ProgressDialogUtils.isDialogShowing())
                && (ev.action == MotionEvent.ACTION_MOVE || ev.action == MotionEvent.ACTION_DOWN)) return false

        }

        // 正常分发给子 View
        val superResult = super.dispatchTouchEvent(ev)

        val x = ev.x
        val y = ev.y
        // moved reflects only the current event: it is cleared here and set again only by a MOVE
        // beyond tapSlop.
        moved = false
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                val dLastX = abs(x - lastX)
                val dLastY = abs(y - lastY)
                val dStartX = abs(x - startX)
                val dStartY = abs(y - startY)

                if (dLastX > tapSlop || dLastY > tapSlop || dStartX > tapSlop || dStartY > tapSlop) {
                    moved = true
                }

                lastX = x
                lastY = y
            }

            MotionEvent.ACTION_DOWN -> {
                startX = ev.x
                startY = ev.y
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                getIReaderTouch()?.onTouchEvent(ev)
            }
        }

        // 保守地把本次坐标记录下来
        lastX = x
        lastY = y

        return superResult
    }

    /**
     * Throws ClassCastException whenever the view's context is not itself a ShortActivity, for
     * instance a wrapping context.
     */
    val readerActivity: ShortActivity
        get() {
            if (context !is ShortActivity) {
                throw ClassCastException("此控件仅限在ReaderActivity中使用")
            }
            return context as ShortActivity
        }


    protected var lastX = 0f
    protected var lastY = 0f
    protected var startX = 0f
    protected var startY = 0f
    protected var moved = false


    /**
     * DOWN time and position of the gesture in progress, written by onTouchEvent and read by
     * TouchUtils.isClickGesture on UP.
     */
    protected var downTime: Long = 0
    protected var downX = 0f
    protected var downY = 0f

    /**
     * 按下/松开是否超过阈值：超过则为“拖拽中”
     */
    protected var dragging = false
    /**
     * Copy of the last accepted DOWN, owned by this view; it is released through
     * recyclePendingEvent before being replaced and on CANCEL, on UP, or once a move leaves
     * tapSlop.
     */
    protected var pendingEvent: MotionEvent? = null
    /**
     * Exposed as a plain Java field; when false, ACTION_UP handling in onTouchEvent reports no
     * taps in either mode.
     */
    @JvmField
    var clickEnabled = true

    /**
     * DOWN is never stolen, so children get the first chance at taps. When a later MOVE passes
     * tapSlop, a DOWN copy of that MOVE is run through this view's dispatch and onTouchEvent so
     * the down and start points restart at the current position, and returning true then cancels
     * the children's gesture.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val x = ev.x
        val y = ev.y

        Logger.debug(TAG, "onInterceptTouchEvent 坐标： x = $x,y = $y,action = ${ev.actionMasked}")

        // 监听器未消费或有弹窗显示时，不拦截
        val t = getIReaderTouch()
        if (t != null) {
            val consumed = t.consumeTouchEvent(ev)
            if (!consumed || ProgressDialogUtils.isDialogShowing() ) return false
        }

        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                val dLastX = abs(x - lastX)
                val dLastY = abs(y - lastY)
                val dStartX = abs(x - startX)
                val dStartY = abs(y - startY)

                if (dLastX > tapSlop || dLastY > tapSlop || dStartX > tapSlop || dStartY > tapSlop) {
                    // obtain makes a separate copy, so changing its action leaves ev untouched;
                    // the finally block recycles it even if dispatch throws.
                    val down = MotionEvent.obtain(ev)
                    try {
                        down.action = MotionEvent.ACTION_DOWN
                        this.dispatchTouchEvent(down)
                        this.onTouchEvent(down)
                    } finally {
                        runCatching { down.recycle() }
                    }
                    // 返回 true：从这一刻起，本控件显式接管本事件流，子 View 再也收不到后续事件
                    return true
                }

            }

            MotionEvent.ACTION_DOWN -> {
                startX = ev.x;
                startY = ev.y;
            }
        }
        lastX = x
        lastY = y

        return false
    }

    /**
     * Each event gets two passes: a 3D-only pass that hands the gesture to onPageTouch, then
     * common bookkeeping of the DOWN point, drag state and, outside 3D mode, tap zones. Taps end
     * with result true; only non-3D, non-tap events reach MotionLayout's own handling.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // ========= 3D 翻页模式 =========
        val is3D = is3DFlipEnabled
        val x = event.x
        val y = event.y
        var result = true

        if( is3D ){
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    handled = false
                    onPageTouch(event)
                }
                MotionEvent.ACTION_MOVE -> {
                    if (!handled) onPageTouch(event)
                }
                MotionEvent.ACTION_UP -> {
                    val upX = event.x
                    val upY = event.y
                    // In 3D mode a centre tap pauses and a tap elsewhere goes to onPageTouch. A
                    // release that was neither a tap nor past dragThreshold also goes to
                    // onPageTouch, and blocked taps do nothing.
                    if (!handled && clickEnabled) {
                        if (TouchUtils.isClickGesture(downX, upX, downY, upY, downTime)) {
                            if (shouldBlockClick(upX, upY) || shouldBlockRawClick(event.rawX, event.rawY)) {
                                // 忽略本次点击
                            }else if (zoneOf(upX, upY) == ZONE_CENTER) {
                                readerClickListener?.onShortsPaused()
                            } else {
                                onPageTouch(event)
                            }
                        } else if( !dragging ){
                            onPageTouch(event)
                        }
                    }
                }
            }
        }

        var isClick = false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downTime = System.currentTimeMillis()
                downX = event.x
                downY = event.y
                dragging = false
            }

            MotionEvent.ACTION_MOVE -> {
                val dx = event.x - downX
                val dy = event.y - downY

                // Example: with dragThreshold 60px, dx=-70 and dy=10 give a max of 70, so dragging
                // turns true and stays so until UP or CANCEL.
                if (max(abs(dx), abs(dy)) > dragThreshold) {
                    dragging = true
                }

                // Once the finger leaves tapSlop the gesture can no longer be a tap, so the saved
                // DOWN copy is released early.
                if (!TouchUtils.isWithinTouchSlop(downX, event.x, downY, event.y, tapSlop)) {
                    recyclePendingEvent()
                }
            }

            MotionEvent.ACTION_CANCEL -> {
                recyclePendingEvent()
                dragging = false
            }

            MotionEvent.ACTION_UP -> {
                val upX = event.x
                val upY = event.y
                isClick = TouchUtils.isClickGesture(downX, upX, downY, upY, downTime)

                // Taps are ignored while a page animation runs or clicks are disabled. In 3D mode,
                // taps and other releases are handled by the 3D block above.
                if (!animRunning && clickEnabled) {
                    if (isClick) {
                        // 命中屏蔽区域则不处理
                        val blocked =
                            shouldBlockClick(upX, upY) || shouldBlockRawClick(event.rawX, event.rawY)

                        if (!blocked) {
                            // Zone callbacks fire only outside 3D mode: left calls
                            // onShortsPrevZone, right calls onShortsShown and centre calls
                            // onShortsPaused.
                            when (zoneOf(upX, upY)) {
                                ZONE_LEFT -> if (!is3D) readerClickListener?.onShortsPrevZone()
                                ZONE_RIGHT -> if (!is3D) readerClickListener?.onShortsShown()
                                ZONE_CENTER -> if (!is3D) readerClickListener?.onShortsPaused()
                                else -> { /* 不处理 */
                                }
                            }
                        }

                    } else {
                        // 非点击手势：3D 翻页模式下已由上方 3D 分支交给 onPageTouch(event)
                        if (!is3D && ReaderSettings.is3DFlip()) {
                            onPageTouch(event)
                        }
                    }
                }
                recyclePendingEvent()
                dragging = false
            }
        }

        if (event.actionMasked != MotionEvent.ACTION_UP && event.actionMasked != MotionEvent.ACTION_CANCEL) {
            getIReaderTouch()?.onTouchEvent(event)
        }

        // Taps and 3D gestures never reach MotionLayout's own touch handling; its return value
        // decides result only for the remaining events.
        if (!is3D && !isClick) {
            result = super.onTouchEvent(event)
        }
        // 记下 ACTION_DOWN 的事件拷贝
        if (event.actionMasked == MotionEvent.ACTION_DOWN && result) {
            // A DOWN copy is kept only when this view accepted the DOWN, and any earlier copy is
            // released first so at most one is held.
            recyclePendingEvent()
            pendingEvent = MotionEvent.obtain(event).apply {
                action = MotionEvent.ACTION_DOWN
            }
        }
        return result
    }

    abstract fun onPageTouch(event: MotionEvent)

    /**
     * Any release faster than 0.2 animates in touch-up mode 2, whatever mode was requested; for
     * example velocity 0.5 becomes mode 2, while 0.1 keeps the original mode.
     */
    override fun touchAnimateTo(state: Int, position: Float, velocity: Float) {
        var state = state
        if (velocity > 0.2f) {
            // 速度超过 0.2 时改用结束模式 2
            state = 2
        }

        super.touchAnimateTo(state, position, velocity)
    }

    /**
     * Does nothing when no copy is held; a failing recycle is swallowed and the reference is
     * cleared either way.
     */
    fun recyclePendingEvent() {
        pendingEvent?.let {
            runCatching { it.recycle() }
            pendingEvent = null
        }
    }

    companion object {
        /**
         * Log标签
         */
        const val TAG = "BaseBookView"

        // 左右中 三块
        const val ZONE_LEFT = 1
        const val ZONE_RIGHT = 2
        const val ZONE_CENTER = 3 // 特殊区域
    }

}
