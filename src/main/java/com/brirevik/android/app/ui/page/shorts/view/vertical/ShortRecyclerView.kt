/*
 * A vertical RecyclerView with three added behaviours: it tracks swipe direction in needLoadNext
 * and needLoadPrev, it adds a rubber-band pull at either end that asks a LoadListener for the
 * previous or next item once the pull is long enough, and it turns short taps into zone callbacks
 * on readerClickListener. For each event, dispatchTouchEvent runs first and records positions and
 * direction. Then onInterceptTouchEvent and onTouchEvent let the hosting context, when it
 * implements IShortTouchEvent, veto the event. onTouchEvent keeps the pull in overScrollOffset and
 * mirrors it into translationY. updateOverScrollState decides which ends may be pulled, and
 * spring-back, detach or resetOverScroll bring translationY back to zero. Flings reach the base
 * class at 80% of their speed.
 */
package com.brirevik.android.app.ui.page.shorts.view.vertical

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewPropertyAnimator
import androidx.recyclerview.widget.RecyclerView
import app.layout.ReaderPaint
import app.shorts.inject.ShortsListener
import com.brirevik.android.app.common.util.DisplayUtil
import com.brirevik.android.app.common.util.TouchUtils
import com.brirevik.android.app.ui.page.shorts.manager.ShortManager
import com.brirevik.android.app.ui.page.shorts.view.vertical.adapter.ShortLayoutManager
import listener.IShortTouchEvent
import logging.Logger
import kotlin.math.abs

class ShortRecyclerView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RecyclerView(context, attr) {
    /**
     * DAMPING_FACTOR and OVERSCROLL_THRESHOLD work together: 267 px of finger travel past an end
     * gives 80 px of offset (267 × 0.3), the least that requests a new item on release, and the
     * offset stops growing at twice the threshold, 160 px, after about 533 px of travel.
     */
    companion object {
        const val TAG = "BookRecyclerView"

        /** 橡皮筋阻尼系数 */
        const val DAMPING_FACTOR = 0.3f

        /** 单本书过度滚动触发阈值 */
        const val OVERSCROLL_THRESHOLD = 80f

        /** 回弹动画时长 */
        const val ANIMATION_DURATION = 200L
    }

    /**
     * onPreviousRequested and onNextRequested fire on ACTION_UP when a top or bottom pull reaches
     * the threshold. The blocked callbacks fire at most once per gesture, when the finger pushes
     * against an end whose pull is disabled.
     */
    interface LoadListener {
        fun onPreviousRequested()
        fun onNextRequested()
        fun onTopBlocked()  // 顶部被阻挡
        fun onBottomBlocked()  // 底部被阻挡
    }

    init {
        // 关闭 OverScroll
        overScrollMode = OVER_SCROLL_NEVER
    }

    /**
     * lastX and lastY are rewritten on every dispatched event, so the move deltas in
     * dispatchTouchEvent compare against the previous event. downX and downY hold the ACTION_DOWN
     * point.
     */
    private var lastX = 0f
    private var lastY = 0f
    private var downX = 0f
    private var downY = 0f

    private var loadListener: LoadListener? = null

    // 保存按下时的初始位置信息
    private var touchStartX = 0f
    /**
     * touchStartX, touchStartY and touchStartTime feed the tap test on ACTION_UP; they are set
     * only in onTouchEvent's ACTION_DOWN.
     */
    private var touchStartY = 0f
    private var touchStartTime = 0L
    /**
     * Holds a copy of the last ACTION_DOWN that the base class handled. The copy is recycled once
     * the finger leaves the slop circle, on UP and CANCEL, and before a new copy replaces it.
     */
    private var downEvent: MotionEvent? = null
    var readerClickListener: ShortsListener? = null
    /**
     * While false, all three touch overrides skip the custom handling and behave as a plain
     * RecyclerView. setEnableScroll turns it back on.
     */
    var enableTouchEvent = true
    // 是否允许交互
    private var interactionEnabled = true

    // 系统触摸相关
    private val touchSlop = DisplayUtil.dpToPx(5)

    // 过度滚动相关变量
    private var overScrollOffset = 0f
    /**
     * The Y of the previous MOVE seen by onTouchEvent, which drives the pull delta; it is kept
     * apart from lastY, which dispatchTouchEvent updates.
     */
    private var lastMoveY = 0f
    private var overScrolling = false

    // 边界检查
    private var canPullTop = true
    /**
     * Set only through updateOverScrollState. When an end cannot scroll further, true there means
     * the rubber band and a load request, and false means the blocked callback.
     */
    private var canPullBottom = true

    // 动画
    private var overScrollAnimator: ViewPropertyAnimator? = null

    // 防止重复触发的标志
    private var pullTriggered = false

    // 添加滑动方向判断字段
    var needLoadNext = false  // 是否需要加载下一本（上滑）
    /**
     * Public and meant to be read during a gesture: each is set from the displacement since
     * ACTION_DOWN and both are cleared on UP or CANCEL.
     */
    var needLoadPrev = false  // 是否需要加载上一本（下滑）

    /**
     * Splits the height into thirds with top 1, middle 3 and bottom 2. For example, with a height
     * of 1920, y=500 gives 1, y=1000 gives 3 and y=1500 gives 2.
     */
    private fun getScreenZone(y: Float): Int {
        val screenHeight = ReaderPaint.instance.screenHeight
        return when {
            y < screenHeight / 3 -> 1 // 上部
            y < 2 * (screenHeight / 3) -> 3 // 中间
            else -> 2 // 下部
        }
    }

    /**
     * Only x decides the zone. For example, with a width of 1080 the middle band runs from 360 to
     * 720 inclusive, so x=500 gives 3, x=100 gives 1 and x=900 gives 2.
     */
    private fun getTouchZone(x: Float, y: Float): Int {
        val screenWidth = ReaderPaint.instance.screenWidth
        val screenHeight = ReaderPaint.instance.screenHeight
        val leftBound = screenWidth / 3
        val rightBound = 2 * leftBound
        
        // 判断是否在中部区域
        if (x in leftBound..rightBound) {
            return 3
        }
        
        // 使用屏幕中心线来判断左右侧，避免间隙处误判
        val centerX = screenWidth / 2f
        return when {
            x < centerX -> 1   // 屏幕左侧
            x > centerX -> 2   // 屏幕右侧
            else -> 3          // 正中间（几乎不可能）
        }
    }

    // 获取 IShortTouchEvent 实例
    private fun getIReaderTouch(): IShortTouchEvent? {
        // This returns null when the view's context does not implement IShortTouchEvent, and then
        // the veto and forwarding steps in the touch methods are skipped.
        if (context is IShortTouchEvent) {
            return context as IShortTouchEvent
        }
        return null
    }

    private fun isTouchBlocked(): Boolean {
        return false
    }

    /**
     * Recycles the stored down copy and clears the reference, so a second call does nothing.
     */
    fun clearDownEvent() {
        downEvent?.let {
            it.recycle()
            downEvent = null
        }
    }

    // 分发之前获取x，y坐标处理
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // This runs for every event routed to this view group, including those a child ends up
        // consuming, so direction tracking sees the whole gesture.
        if (enableTouchEvent) {
            val x = ev.x
            val y = ev.y
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = ev.x
                    downY = ev.y
                }

                MotionEvent.ACTION_MOVE -> {
                    val absDx = abs(x - lastX)
                    val absDy = abs(y - lastY)
                    val deltaYFromDownEvent = y - downY
                    // Scrolling is switched back on while an unlock is pending or whenever the
                    // finger is below its down point. Nothing in this method switches it off.
                    if (ShortManager.instance.isUnlockPending || deltaYFromDownEvent > 0) {
                        setEnableScroll(true)
                    }
                    // A direction is picked only when this step's vertical move beats its
                    // horizontal move and the slop. For example, if 5 dp is 15 px, a finger at
                    // y=700 after a down at y=800 gives -100, which sets needLoadNext.
                    if (absDy > absDx && absDy > touchSlop) {
                        // 根据滑动方向判断需要加载的书籍
                        var deltaYFromDownEvent = y - downY
                        if (deltaYFromDownEvent < 0 && abs(deltaYFromDownEvent) > touchSlop) {
                            needLoadNext = true
                            needLoadPrev = false
                        } else if (deltaYFromDownEvent > 0 && abs(deltaYFromDownEvent) > touchSlop) {
                            needLoadNext = false
                            needLoadPrev = true
                        }
                    }
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    needLoadNext = false
                    needLoadPrev = false
                }
            }
            lastX = x
            lastY = y
        }
        // The event always continues to the normal dispatch, whether or not tracking ran.
        return super.dispatchTouchEvent(ev)
    }

    // 停止滚动
    fun forceStopScroll() {
        try {
            stopScroll()
            Logger.info(TAG, "forceStopScroll: 强制停止滚动")
        } catch (e: Exception) {
            Logger.error(TAG, "forceStopScroll: Error stopping scroll, error=" + e.message, e)
        }
    }

    /**
     * For example, velocityY 5000 becomes 4000; toInt drops any fraction.
     */
    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        // 阻尼系数
        val damping = 0.8

        // 应用阻尼到速度
        val dampedVelocityX = (velocityX * damping).toInt()
        val dampedVelocityY = (velocityY * damping).toInt()

        // 调用父类的 fling 方法，并传递修改后的速度
        return super.fling(dampedVelocityX, dampedVelocityY)
    }

    /**
     * 检查点击是否被拦截
     * @param x 点击的X坐标
     * @param y 点击的Y坐标
     * @return true表示点击被拦截，false表示允许点击
     */
    open fun isClickIntercepted(x: Float, y: Float): Boolean {
        // Returning true would stop the zone callback on ACTION_UP; as written, every tap passes.
        return false
    }

    // 获取当前交互状态
    fun getInteractionEnabledState(): Boolean {
        return interactionEnabled
    }

    fun setInteractionEnabled(enabled: Boolean) {
        interactionEnabled = enabled
    }

    fun setLoadListener(loadListener: LoadListener) {
        this.loadListener = loadListener
    }

    // 设置过度滚动边界状态
    fun updateOverScrollState(canPullTop: Boolean, canPullBottom: Boolean) {
        // Only the flags change; a pull already in progress picks up the new values on its next
        // MOVE.
        this.canPullTop = canPullTop
        this.canPullBottom = canPullBottom
        Logger.debug(TAG, "updateOverScrollState: canPullTop=$canPullTop, canPullBottom=$canPullBottom")
    }

    /**
     * The animation and offset are cleared so a view that is attached again starts flat, with the
     * same steps as resetOverScroll.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        overScrollAnimator?.cancel()
        overScrollAnimator = null
        translationY = 0f
        overScrollOffset = 0f
        overScrolling = false
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        if (enableTouchEvent) {
            val iReaderTouch = getIReaderTouch()
            // Returning false here keeps RecyclerView from taking the gesture for scrolling, so
            // children still receive it.
            if (iReaderTouch != null && !iReaderTouch.isTouchAllowed(e)) {
                return false
            }
            return super.onInterceptTouchEvent(e)
        } else {
            return super.onInterceptTouchEvent(e)
        }
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {

        if (enableTouchEvent) {
            val iReaderTouch = getIReaderTouch()
            if (iReaderTouch != null && !iReaderTouch.isTouchAllowed(e)) {
                // A vetoed event skips the pull logic, forwarding to the host and the base class.
                return false
            }
            val currentX = e.x
            val currentY = e.y

            when (e.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // 记录按下时的位置和时间（用于点击判断）
                    touchStartTime = System.currentTimeMillis()
                    touchStartX = e.x
                    touchStartY = e.y
                    lastMoveY = currentY

                    // 重置状态
                    overScrolling = false
                    overScrollOffset = 0f

                    pullTriggered = false
                }

                MotionEvent.ACTION_MOVE -> {
                    val currentMoveX = e.x
                    val currentMoveY = e.y

                    // 检查是否可以滚动
                    var canScrollUp = canScrollVertically(-1)
                    // canScrollVertically(-1) false means the content is at its top, and (1) false
                    // means it is at its bottom.
                    var canScrollDown = canScrollVertically(1)

                    // 任一方向无法继续滚动时处理过度滚动
                    if (!canScrollUp || !canScrollDown) {
                        // The delta is measured since the previous MOVE, not since ACTION_DOWN.
                        var deltaY = currentY - lastMoveY

                        // 检查是否需要触发翻书
                        val shouldPullTop = (deltaY > 0 || overScrollOffset > 0f) && !canScrollUp && canPullTop
                        // An offset already present keeps a pull alive when the finger reverses.
                        // For example, at the top with offset 30, moving up 10 px gives deltaY
                        // -10, and shouldPullTop stays true, so the offset becomes 27.
                        val shouldPullDown = (deltaY < 0 || overScrollOffset < 0f) && !canScrollDown && canPullBottom

                        // The clamp range follows the active ends: [0,160] for a top-only pull,
                        // [-160,0] for a bottom-only pull, and [-160,160] when neither direction
                        // can scroll, so a top pull cannot cross into a negative offset.
                        if (shouldPullTop || shouldPullDown) {
                            // 启动过度滚动效果
                            overScrolling = true

                            // 应用阻尼系数
                            overScrollOffset += deltaY * DAMPING_FACTOR

                            // 限制最大拉动距离
                            overScrollOffset = overScrollOffset.coerceIn(
                                if (shouldPullDown) -OVERSCROLL_THRESHOLD * 2 else 0f,
                                if (shouldPullTop) OVERSCROLL_THRESHOLD * 2 else 0f
                            )

                            // 应用过度滚动效果
                            translationY = overScrollOffset


                            Logger.debug(
                                TAG,
                                "onTouchEvent MOVE: atTop=${!canScrollUp}, atBottom=${!canScrollDown}, deltaY=$deltaY, overScrollOffset=$overScrollOffset"
                            )
                        } else {
                            // A blocked callback needs a single move larger than the slop against
                            // a disabled end; pullTriggered limits it to one per gesture.
                            if (!pullTriggered && abs(deltaY) > touchSlop) {
                                // 检查是否被阻挡并调用回调
                                if (deltaY > 0 && !canScrollUp && !canPullTop) {
                                    loadListener?.onTopBlocked()
                                    pullTriggered = true
                                } else if (deltaY < 0 && !canScrollDown && !canPullBottom) {
                                    loadListener?.onBottomBlocked()
                                    pullTriggered = true
                                }
                            }

                        }
                    }

                    lastMoveY = currentMoveY
                    // Once the finger has left the slop circle around the down point, the gesture
                    // cannot be a tap, so the stored down copy is dropped.
                    if (!TouchUtils.isWithinTouchSlop(
                            touchStartX, currentMoveX,
                            touchStartY, currentMoveY,
                            touchSlop
                        )
                    ) {
                        clearDownEvent()
                    }
                }

                MotionEvent.ACTION_UP -> {
                    val x = e.x
                    val y = e.y



                    // A release with any pull offset is handled as a pull, and only a release
                    // without one is tested as a tap.
                    if (overScrolling && abs(overScrollOffset) > 0f) {
                        // 触发加载逻辑（单本过度滚动）
                        // 检查是否需要触发加载（过度滚动超过阈值）
                        val shouldSwitch = abs(overScrollOffset) >= OVERSCROLL_THRESHOLD

                        Logger.debug(
                            TAG,
                            "onTouchEvent UP: overScrollOffset=$overScrollOffset, threshold=$OVERSCROLL_THRESHOLD, shouldSwitch=$shouldSwitch"
                        )

                        // The sign of the offset picks the direction: 90 means previous, -90 means
                        // next, and -50 springs back. On a switch translationY is left where it
                        // is, and resetOverScroll or detach clears it.
                        if (shouldSwitch) {
                            // 只有达到阈值才触发加载
                            if (overScrollOffset > 0) {
                                Logger.debug(
                                    TAG,
                                    "onTouchEvent UP: 触发加载上一本书，当前translationY=$translationY"
                                )
                                loadListener?.onPreviousRequested()
                            } else {
                                Logger.debug(
                                    TAG,
                                    "onTouchEvent UP: 触发加载下一本书，当前translationY=$translationY"
                                )
                                loadListener?.onNextRequested()
                            }
                        } else {
                            // 未达到阈值，直接回弹
                            // 回弹动画
                            overScrollAnimator?.cancel()
                            // Any running spring-back is cancelled first, and the end action
                            // clears the reference so a later cancel does not touch a finished
                            // animator.
                            overScrollAnimator =
                                animate().translationY(0f).setDuration(ANIMATION_DURATION)
                                    .withEndAction {
                                        overScrollAnimator = null
                                    }
                            overScrollAnimator?.start()
                        }

                        // 重置过度滚动状态
                        overScrollOffset = 0f
                        overScrolling = false
                    } else {
                        // Taps in the right zone (2) trigger no callback.
                        if (!isTouchBlocked() && TouchUtils.isClickGesture(
                                touchStartX, x,
                                touchStartY, y,
                                touchStartTime
                            ) && !isClickIntercepted(x, y)
                        ) {
                            // A tap in the middle (the menu) or on the left (back a screen, or a story at the top) goes to the listener.
                            when (getTouchZone(x, y)) {
                                3 -> readerClickListener?.onShortsPaused()
                                1 -> readerClickListener?.onShortsPrevZone()
                            }

                        }
                    }
                    // The stored down copy is dropped at the end of every gesture.
                    clearDownEvent()
                }

                // A cancelled gesture springs back without any load request, whatever the offset.
                MotionEvent.ACTION_CANCEL -> {
                    // 取消时的回弹动画
                    if (abs(overScrollOffset) > 0f) {
                        overScrollAnimator?.cancel()
                        overScrollAnimator =
                            animate().translationY(0f).setDuration(ANIMATION_DURATION)
                                .withEndAction {
                                    overScrollAnimator = null
                                }
                        overScrollAnimator?.start()
                        overScrollOffset = 0f
                        overScrolling = false
                    }
                    clearDownEvent()
                }
            }
            
            // 如果 IShortTouchEvent 存在，将事件传递给它
            val readerTouch = getIReaderTouch()
            // The host receives each event that passed its veto, after this view's own handling
            // and before RecyclerView's.
            if (readerTouch != null) {
                readerTouch.onReaderTouch(e)
            }
            
            val handled = super.onTouchEvent(e)
            // A copy is kept only when the base class handled the down; the previous copy is
            // recycled first, so at most one is held.
            if (e.actionMasked == MotionEvent.ACTION_DOWN && handled) {
                clearDownEvent()
                downEvent = MotionEvent.obtain(e).apply {
                    action = MotionEvent.ACTION_DOWN
                }
            }
            return handled
        } else {
            return super.onTouchEvent(e)
        }
    }

    /**
     * This needs a ShortLayoutManager as layoutManager, or the cast throws. It also sets
     * enableTouchEvent to true even when scrolling is being disabled.
     */
    fun setEnableScroll(enable: Boolean) {
        (layoutManager as ShortLayoutManager).canScroll = enable
        enableTouchEvent = true
    }

    /** Drops any pull in progress and puts the list back in place. */
    fun resetOverScroll() {
        // Unlike spring-back, this snaps straight to zero, which also clears the translation left
        // after a release that passed the threshold.
        overScrollAnimator?.cancel()
        overScrollAnimator = null
        translationY = 0f
        overScrollOffset = 0f
        overScrolling = false
    }

    /**
     * Same as updateOverScrollState, under another name.
     */
    fun setOverScrollEnabled(canPullTop: Boolean, canPullBottom: Boolean) = updateOverScrollState(canPullTop, canPullBottom)
}
