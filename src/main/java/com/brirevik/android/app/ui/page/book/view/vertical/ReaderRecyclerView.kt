/*
 * RecyclerView for vertical scrolling reading that adds reader rules on top of normal scrolling.
 * dispatchTouchEvent watches vertical drags. It cancels the gesture at a free-to-paid chapter
 * boundary, opens the menu when the current chapter can't be read, and otherwise flags an edge
 * load that fires on UP or CANCEL. onInterceptTouchEvent and onTouchEvent first let the host
 * activity veto the event. onTouchEvent then turns short taps in the middle horizontal third into
 * a menu call and schedules a 500 ms long press on a copied DOWN event. Chapter readability always
 * comes from the BookManager singleton.
 */
package com.brirevik.android.app.ui.page.book.view.vertical

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import app.book.advert.ReaderPaint
import logging.Logger
import com.brirevik.android.app.common.util.DisplayUtil
import com.brirevik.android.app.common.util.TouchUtils
import com.brirevik.android.app.ui.page.book.listener.IBookTouchEvent
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.book.view.BookViewListener
import com.brirevik.android.app.ui.page.book.view.vertical.adapter.ReaderLayoutManager
import com.brirevik.android.app.ui.page.book.view.vertical.adapter.ReaderVerticalAdapter
import kotlin.math.abs

class ReaderRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RecyclerView(context, attrs) {

    // 点击手势检测状态
    private var downTouchX = 0f
    private var downTouchY = 0f
    private var downTime = 0L
    /**
     * Set to 5 dp in pixels in init; it is the threshold for vertical drag detection and for
     * cancelling the long press.
     */
    var touchSlop = 0
    private var downX = 0f
    var readerClickListener: BookViewListener? = null
    /**
     * Set during a vertical drag and used on the next UP or CANCEL, where next wins if both are
     * set.
     */
    var needLoadNext = false
    var needLoadPrev = false
    var enableTouchEvent = true

    // 长按触发：在按下稍后延时触发 onTouch
    private var pendingEvent: MotionEvent? = null
    /**
     * Once queued, the copied event belongs to this runnable or to cancelPendingLongPress, and
     * whichever runs releases it and clears pendingEvent.
     */
    private val longPressRunnable = Runnable {
        val event = pendingEvent ?: return@Runnable
        try {
            if (!isScrollBlocked()) {
                //先校验当前章节是否可读
                val chapter = BookManager.getInstance().findCurrentChapter()
                // A long press only reaches the listener when the current chapter exists and is
                // readable.
                if (chapter != null && chapter.canRead()) {
                    readerClickListener?.onTouch(event)
                }
            }
        } finally {
            // 确保回收
            runCatching { event.recycle() }
            pendingEvent = null
        }
    }

    init {
        touchSlop = DisplayUtil.dpToPx(5)
    }

    private var downY = 0f
    private var lastX = 0f
    private var lastY = 0f
    var enableScroll = true
        /**
         * 是否允许内容滚动
         */
        set(enableScroll) {
            field = enableScroll
            // 控制RecyclerView的滚动功能
            val layoutManager = layoutManager as ReaderLayoutManager
            // A ReaderLayoutManager must be attached before assignment, because the cast fails
            // otherwise. Touch handling stays on either way, so with scrolling off, taps still
            // work and the drag checks can turn scrolling back on.
            layoutManager.setScrollEnabled(enableScroll)
            // 控制触摸事件
            enableTouchEvent = true // 必须允许触摸事件，由点击分区和滑动逻辑自行判断
            Logger.d(TAG, "设置内容滚动状态: $enableScroll")
        }

    private val iReaderTouch: IBookTouchEvent?
        get() {
            return if (context is IBookTouchEvent) context as IBookTouchEvent else null
        }

    /**
     * The zone depends on x only: the middle third is 3, the left remainder 1 and the right
     * remainder 2. With viewWidth 1080, third is 360, so x 200 gives 1, x 500 gives 3 and x 900
     * gives 2.
     */
    private fun getTapZone(x: Float, y: Float): Int {
        val w = ReaderPaint.getInstance().viewWidth
        val h = ReaderPaint.getInstance().viewHeight
        val third = w / 3
        val halfW = w / 2f
        return if (x in third..2 * third) {
            3
        } else if (x < halfW) {
            1
        } else if (x > halfW) {
            2
        } else {
            3
        }
    }

    /**
     * Splits the height into thirds with the middle band as 3, as in getTapZone: with viewHeight
     * 1800, y 300 gives 1, y 900 gives 3 and y 1500 gives 2.
     */
    fun getVerticalZone(y: Float): Int {
        val height = ReaderPaint.getInstance().viewHeight
        val third = height / 3
        return if (y < third) {
            1
        } else if (y < 2 * third) {
            3
        } else {
            2
        }
    }

    /**
     * 滚动拦截判断
     */
    fun isScrollBlocked(): Boolean {
        return false
    }

    /**
     * 取消待触发的长按
     */
    fun cancelPendingLongPress() {
        // The check on pendingEvent makes a call with nothing queued do nothing.
        if (pendingEvent != null) {
            removeCallbacks(longPressRunnable)
            runCatching { pendingEvent?.recycle() }
            pendingEvent = null
        }
    }

    /**
     * 点击拦截判断
     */
    fun interceptTap(x: Float, y: Float): Boolean {
        return false
    }

    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        // Both velocities are scaled to 65% before the normal fling, so 4000 px/s becomes 2600 and
        // momentum scrolling gets shorter.
        val boosted = (velocityX * 0.65).toInt()
        val boostedY = (velocityY * 0.65).toInt()
        return super.fling(boosted, boostedY)
    }

    fun loadNextPage() {
        // Loads only when the list can't scroll further down, that is when the last content
        // already sits at the bottom edge; otherwise the call only returns.
        if (!canScrollVertically(1)) {
            Logger.d(TAG, "触发加载下一页")
            if (loadListener != null) {
                loadListener!!.onLoadNext()
            }
        }
    }

    fun loadPrevPage() {
        // Mirror of loadNextPage for the top edge.
        if (!canScrollVertically(-1)) {
            Logger.d(TAG, "触发加载上一页")
            if (loadListener != null) {
                loadListener!!.onLoadPrev()
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // With touch handling off, every event goes straight to RecyclerView without the reader
        // logic.
        if (enableTouchEvent) {
            val curX = ev.getX()
            val curY = ev.getY()
            when (ev.getActionMasked()) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = ev.getX()
                    lastY = ev.getY()
                }

                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    // A flagged load runs when the finger lifts or the gesture is cancelled, and
                    // both flags are cleared afterwards whether or not a load fired.
                    if (needLoadNext) {
                        loadNextPage()
                    } else if (needLoadPrev) {
                        loadPrevPage()
                    }
                    needLoadPrev = false
                    // needLoadPrev has just been set to false, so this clears needLoadNext as
                    // well.
                    needLoadNext = needLoadPrev
                }

                MotionEvent.ACTION_MOVE -> run move@{
                    // moveX and moveY measure the total distance since DOWN, so a slow drag also
                    // passes touchSlop.
                    val moveX = abs(curX - lastX)
                    val moveY = abs(curY - lastY)
                    val moveY2 = curY - lastY
                    // Only a move that is mostly vertical and past the slop is examined: with
                    // touchSlop 14, 30 px down against 10 px across qualifies, while 10 px down
                    // does not.
                    if (moveY > moveX && moveY > touchSlop) {
                        if (!enableScroll) {
                            //首先如果当前章节不可读、则点击内容、触发菜单
                            val current = BookManager.getInstance().findCurrentChapter()
                            // When scrolling is disabled and the current chapter can't be read,
                            // the drag is ended and the menu opens instead.
                            if (current != null && !current.canRead()) {
                                // 对当前RecyclerView：仅取消竖向手势，避免滚动错乱
                                ev.action = (MotionEvent.ACTION_CANCEL)
                                val result = super.dispatchTouchEvent(ev)
                                // 延迟唤起菜单
                                this.postDelayed(Runnable { showMenuOnSwipe(this@ReaderRecyclerView) }, 50)

                                return result
                            }
                        }

                        //判断是否存在 付费章节、如果存在则不让继续下拉

                        if (BookManager.getInstance().canReadCurrent()) {
                            // Only reached when the manager reports the current chapter readable;
                            // otherwise control falls through to the load-flag logic below.
                            val current = BookManager.getInstance().findCurrentChapter()
                            if (current != null && current.canRead()) {
                                val next =
                                    BookManager.getInstance().findChapter(BookManager.getInstance().chapterNumber + 1)

                                // 边界保护：如果当前是免费章 且 下一章是付费章 且 手势为向下拉（curY < lastY）
                                // 说明当前 RecyclerView 在尝试越过边界向下滚动，直接拦截本次手势，避免“惯性带过去”
                                // It is the boundary only once the chapter's last item is in view.
                                val end = (adapter as? ReaderVerticalAdapter)?.getChapterEndPosition(BookManager.getInstance().chapterNumber) ?: -1
                                // moveY2 < 0 means the finger moved up since DOWN, pulling later
                                // content into view. end is -1 when the adapter isn't a
                                // ReaderVerticalAdapter, and then any visible position passes.
                                // With end 42, a last visible item of 40 is not yet the boundary,
                                // but 42 is.
                                if (next != null && !next.canRead() && moveY2 < 0 && (layoutManager as ReaderLayoutManager).findLastVisibleItemPosition() >= end) {
                                    Logger.d(
                                        "BookRecyclerView",
                                        "pre-intercept at boundary: cur=" + BookManager.getInstance().chapterNumber + ", nextPaid=true, moveY=" + moveY2
                                    )
                                    // 1) 立即取消当前 Recycler 的手势与惯性
                                    ev.action = (MotionEvent.ACTION_CANCEL)
                                    val result = super.dispatchTouchEvent(ev)
                                    // 2) 禁止后续滚动
                                    this.post(Runnable { blockScrollAfter(this@ReaderRecyclerView) })
                                    Logger.d(
                                        "BookRecyclerView",
                                        "已拦截并禁滑，取消惯性"
                                    )
                                    return result
                                }
                                // A readable current chapter that is not at the paid boundary
                                // re-enables scrolling and leaves here, so the load flags below
                                // stay untouched for it.
                                if (!enableScroll) enableScroll = true
                                return@move
                            }
                        }

                        // Scrolling is turned back on and the drag direction is recorded: finger
                        // moved up past the slop flags the next page, finger moved down flags the
                        // previous one.
                        enableScroll = true
                        if (moveY2 < 0 && abs(moveY2) > touchSlop) {
                            needLoadNext = true
                            needLoadPrev = false
                        } else if (moveY2 > 0 && abs(moveY2) > touchSlop) {
                            needLoadNext = false
                            needLoadPrev = true
                        }
                    }
                }
            }
            downX = curX
            downY = curY
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        if (enableTouchEvent) {
            // 只有在允许的区域内才拦截触摸事件
            val touchListener = this.iReaderTouch
            // The host activity can veto the event, and returning false leaves it to the child
            // views.
            if (touchListener != null && !touchListener.onTouchIntercept(e)) {
                return false
            }
            val action = e.getActionMasked()
            // Any MOVE is intercepted while the current chapter is readable and the next one
            // exists but is unreadable, whatever the scroll position, so the item views lose the
            // gesture.
            if (action == MotionEvent.ACTION_MOVE) {
                //如果检测到滑动事件、则检查、当前章节、是否可读
                // 如果当前是可读章节，且“当前章、下一的章节不是全文字章节”，则直接开始拦截，避免滚动
                val readerVm = BookManager.getInstance()
                if (readerVm.canReadCurrent()) {
                    val cur = readerVm.chapterNumber
                    val curChapter = readerVm.findChapter(cur)
                    val next = readerVm.findChapter(cur + 1)
                    // 当前章节可读 且 下一章节不可读
                    if (curChapter != null && curChapter.canRead() && next != null && !next.canRead()) {
                        Logger.d(
                            "BookRecyclerView",
                            "onInterceptTouchEvent: hard block at free->paid boundary, cur=$cur"
                        )
                        return true
                    }
                }
            }
            return super.onInterceptTouchEvent(e)
        } else {
            return super.onInterceptTouchEvent(e)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (enableTouchEvent) {
            // 只有在允许的区域内才处理触摸事件
            val touchListener = this.iReaderTouch
            // A vetoed event is handled nowhere here: it reaches neither notifyTouch nor
            // RecyclerView, and no long press is scheduled for it.
            if (touchListener != null && !touchListener.onTouchIntercept(event)) {
                return false
            }

            val x = event.x
            val y = event.y

            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downTime = System.currentTimeMillis()
                    downTouchX = x
                    downTouchY = y
                }

                MotionEvent.ACTION_MOVE -> {
                    // Moving past the slop from the DOWN point cancels the pending long press, so
                    // a drag never triggers it.
                    if (!TouchUtils.isWithinTouchSlop(downTouchX, x, downTouchY, y, touchSlop)) {
                        cancelPendingLongPress()
                    }
                }

                MotionEvent.ACTION_UP -> {
                    // A click, as TouchUtils.isClickGesture decides it, in the middle horizontal
                    // third asks the listener for the menu; taps in the side zones do nothing
                    // here.
                    if (!isScrollBlocked() && TouchUtils.isClickGesture(
                            downTouchX, x, downTouchY, y, downTime
                        )
                    ) {
                        if (!interceptTap(x, y)) {
                            val zone = getTapZone(x, y)
                            // 如果点击区域为中间 3、则触发菜单
                            if (zone == 3) {
                                readerClickListener?.onBookScrolled()
                            }
                        }
                    }
                    // 抬手时取消长按触发
                    cancelPendingLongPress()
                }

                MotionEvent.ACTION_CANCEL -> {
                    cancelPendingLongPress()
                }
            }

            // 通知用户触摸事件
            iReaderTouch?.notifyTouch(event)

            // The long press is only scheduled when RecyclerView consumes the DOWN.
            val consumed = super.onTouchEvent(event)
            // 如果 super 消费了 DOWN，则启动长按检测
            if (event.actionMasked == MotionEvent.ACTION_DOWN && consumed) {
                // 复制一份事件由 runnable 分发，避免原事件被回收
                val evCopy = MotionEvent.obtain(event)
                // 设置获取当测试长按事件的行为状态
                evCopy.action = MotionEvent.ACTION_DOWN
                pendingEvent = evCopy
                // If no UP, CANCEL or move past the slop comes within 500 ms, the runnable hands
                // the copied DOWN to readerClickListener.onTouch.
                this.postDelayed(longPressRunnable, 500)
            }
            return consumed
        } else {
            return super.onTouchEvent(event)
        }
    }

    /**
     * Receives edge loads, and while it is null, loadNextPage and loadPrevPage only log.
     */
    private var loadListener: LoadListener? = null

    /**
     * 设置加载监听
     */
    fun setLoadListener(loadListener: LoadListener) {
        this.loadListener = loadListener
    }

    interface LoadListener {
        fun onLoadPrev()
        fun onLoadNext()
    }

    companion object {
        const val TAG = "BookRecyclerView"

        /**
         * Runs 50 ms after a cancelled swipe on an unreadable chapter, and the menu comes through
         * the same onBookScrolled call as a middle tap.
         */
        private fun showMenuOnSwipe(view: ReaderRecyclerView) {
            view.readerClickListener?.onBookScrolled()
            Logger.d(
                TAG,
                "收费章节检测到滑动手势，唤起菜单"
            )
        }

        /**
         * Setting enableScroll to false turns off the layout manager's scrolling, then stopScroll
         * halts any running fling, with exceptions ignored. Scrolling comes back when a later
         * vertical drag passes the checks in dispatchTouchEvent.
         */
        private fun blockScrollAfter(view: ReaderRecyclerView) {
            view.enableScroll = false
            try {
                view.stopScroll()
            } catch (ignored: Exception) {
            }
        }
    }
}
