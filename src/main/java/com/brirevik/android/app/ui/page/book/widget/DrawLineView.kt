/*
 * Overlays the text-selection UI on a reader page: an inflated tip bar with a comment button, a
 * platform Magnifier, and delayed callbacks that forward timing events to a DrawLineListener.
 * Touch handling here only finishes gestures: on lift or cancel it may cancel the selection
 * through the listener, re-places the tip if it is showing, then clears the pending callbacks, the
 * magnifier and the tip flag. Positions come from the DrawLineManager and BookManager singletons
 * and from the ReaderPaint view size, so those must hold current data before positionTip,
 * updateHandleRects or showCommentDialog run. Each scheduled runnable is removed before it is
 * posted again, so at most one of each waits on the view's handler.
 */
package com.brirevik.android.app.ui.page.book.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.Magnifier
import com.brirevik.android.app.common.util.DisplayUtil
import com.brirevik.android.app.common.util.ScreenUtils
import com.brirevik.android.app.common.util.TextCheckUtils
import com.brirevik.android.app.common.util.TouchUtils
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.databinding.DrawLineTipLayoutBinding
import com.brirevik.android.app.ui.page.book.BookActivity
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.book.manager.DrawLineManager
import com.brirevik.android.app.ui.page.book.view.GestureEventListener
import com.brirevik.android.app.ui.page.comment.dialog.CommentWriteDialog
import dagger.hilt.android.AndroidEntryPoint
import app.bookcopy.ItemTypes
import kotlin.math.abs
import kotlin.math.max
import app.book.advert.ReaderPaint
import app.reader.config.ReaderSettings

@AndroidEntryPoint
class DrawLineView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : Hilt_DrawLineView(context, attrs, defStyleAttr) {
    var readerManager: BookManager
    var drawManager: DrawLineManager
    var readerPaint: ReaderPaint
    private var tipBinding: DrawLineTipLayoutBinding
    private var tipMargin: Int
    private val magnifierSize: Int
    private val originPoint: Point = Point(0, 0)
    private val tipOffset: Int
    private val startHandleRect = Rect()
    private val endHandleRect = Rect()
    private val bottomBarRect = Rect()
    private val topBarRect = Rect()
    private val screenWidth: Int
    /**
     * Each runnable passes this view to a companion helper; the schedule methods below post them
     * and resetTouchState removes them.
     */
    private var menuRunnable: Runnable = Runnable { notifyShowTip(this) }
    private var magnifierRunnable: Runnable = Runnable { notifyShowMagnifier(this) }
    private var dragRunnable: Runnable = Runnable { notifyStartDrag(this) }
    private var dismissRunnable: Runnable = Runnable { notifyDismiss(this) }
    /**
     * Delivers the held pendingEvent to mLongClickListener and then recycles it; clearPendingEvent
     * removes this callback.
     */
    private val cancelRunnable: Runnable = Runnable { recyclePendingEvent(this) }

    /**
     * Host callbacks for the selection gesture; the runnables in this view fire onShowMagnifier,
     * onShowTip, onStartDrag and onDismissTip, while touch handling and showCommentDialog fire
     * onCancel and clearCallbacks fires onReset.
     */
    interface DrawLineListener {
        fun onStartSelect(x: Float, y: Float)

        fun onDrag(x: Float, y: Float)

        fun onMoveSelect(x: Float, y: Float)

        fun onDragEnd(x: Float, y: Float)

        fun onShowMagnifier()

        fun onShowTip()

        fun onDismissTip()

        fun onCancel()

        fun onReset()

        fun getLabel(): String

        fun canMove(x: Float, y: Float): Boolean

        fun canExtend(x: Float, y: Float): Boolean

        fun canStartSelect(x: Float, y: Float): Boolean

        fun onStartDrag()
    }

    var mLongClickListener: GestureEventListener? = null
    /**
     * Gesture start point and time, compared against the lift point in ACTION_UP for the click and
     * slop checks.
     */
    private var downTime: Long = 0
    private var downX: Float = 0f
    private var downY: Float = 0f
    var magnifier: Magnifier? = null
    /**
     * When true, a lift or cancel re-places the tip instead of cancelling the selection;
     * resetTouchState sets it back to false.
     */
    private var isTipVisible: Boolean = false
    private var isPendingCancel: Boolean = false
    private var scratchInt: Int = 0
    private var pendingEvent: MotionEvent? = null
    var mDrawLineListener: DrawLineListener? = null
    var debugPaint: Paint

    init {
        val inflater = LayoutInflater.from(context)
        // Passing this view as root attaches the tip layout as a child of it.
        tipBinding = DrawLineTipLayoutBinding.inflate(inflater, this)
        drawManager = DrawLineManager.getInstance()
        readerManager = BookManager.getInstance()
        readerPaint = ReaderPaint.getInstance()
        tipMargin = DisplayUtil.dpToPx(5)
        // Used as both width and height of the magnifier, and half of it bounds the horizontal
        // clamp in updateMagnifier.
        magnifierSize = DisplayUtil.dpToPx(50 + 59 + 9)
        tipOffset = DisplayUtil.dpToPx(10)
        screenWidth = ScreenUtils.getDisplayWidthFromContext(context)

        // Clears the skip-draw flag so onDraw is called for this view.
        setWillNotDraw(false)
        tipBinding.textComment.setOnClickListener { v: View? -> showCommentDialog() }


        if (ReaderSettings.isShowParagraphCommentBubble()) {
            tipBinding.iconLayout.alpha = 0.7f
        }

        debugPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    }

    /**
     * Only drops the reference and the cancel callback; the event is not recycled on this path.
     */
    private fun clearPendingEvent() {
        if (pendingEvent != null) {
            pendingEvent = null
            removeCallbacks(cancelRunnable)
        }
    }


    /**
     * Cancels the selection through the listener, then looks up the page element at the end column
     * of the selection's far end in the current chapter; if none is found it returns before
     * logging the interaction or opening the dialog.
     */
    fun showCommentDialog() {
        if (mDrawLineListener != null) {
            mDrawLineListener!!.onCancel()
        }
        val book = BookManager.getInstance()

        // Find selected element using the maximum position of the selection
        val line = DrawLineManager.getInstance().getMaxPosition()
        val selectedElement = book.findPageElement(book.chapterNumber, line.page, line.endColumn)
        if (selectedElement == null) {
            return
        }
        BehaviorLocalManager.singleton().commentInteraction("正文段评", "入口点击")
        val writeDialog = CommentWriteDialog(context)
        // The dialog's draft text takes the element's purchaseId and its draft tag takes the
        // element's full text.
        writeDialog.draftText = selectedElement.purchaseId
        writeDialog.draftTag = selectedElement.allText
        writeDialog.show()
    }

    /**
     * Works only on Q or later once createMagnifier has built one. Screen x is made view-local by
     * subtracting the view's screen position; the source y is the current selection anchor. The
     * window centre x is clamped to [size/2, screenWidth - size/2], so at 236 px size and 1080 px
     * width a local x of 50 becomes 118. The window sits 96 dp above the finger but never less
     * than 16 dp from the top. update() refreshes the captured content before show.
     */
    fun updateMagnifier(x: Float, y: Float) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && magnifier != null) {
            val viewPos = IntArray(2)
            getLocationOnScreen(viewPos)
            magnifier!!.update()
            magnifier!!.show(
                x - viewPos[0],
                drawManager.getCurrentPosition().anchor.y.toFloat(),
                TextCheckUtils.clampFloat(
                    x - viewPos[0],
                    magnifierSize / 2.0f,
                    screenWidth - magnifierSize / 2.0f
                ),
                max(
                    (y - viewPos[1] - DisplayUtil.dpToPx(96)).toDouble(),
                    DisplayUtil.dpToPxFloat(16f).toDouble()
                ).toFloat()
            )
        }
    }


    /**
     * Places the tip above the selection if its top has at least two tip heights of room, else
     * below it if more than three tip heights remain under it, else at mid view height with the
     * arrow pointing down. With a density of 2 the tip height is 128 px, so minY 300 gives y = 300
     * - 128 - 20 - 32 = 120.
     */
    fun positionTip() {
        val mgr = DrawLineManager.getInstance()
        val minY = mgr.getMinPointY()
        val maxY = mgr.getMaxPointY()
        val tipHeight = DisplayUtil.dpToPx(64)
        var targetY = readerPaint.viewHeight / 2.0f
        var direction: ArrowDirection? = ArrowDirection.BOTTOM
        if (minY >= tipHeight * 2) {
            targetY = (minY - tipHeight).toFloat() - tipOffset - DisplayUtil.dpToPx(16)
        } else if (readerPaint.viewHeight - maxY > tipHeight * 3) {
            targetY = maxY + tipOffset + DisplayUtil.dpToPx(24).toFloat()
            direction = ArrowDirection.TOP
        }
        tipBinding.contentView.y = targetY
        tipBinding.contentView.arrowDirection = direction
        tipBinding.contentView.visibility = VISIBLE
    }

    /**
     * Null when the view's context is not itself a BookActivity.
     */
    val readerActivity: BookActivity?
        get() {
            val ctx: Context? = context
            return if (ctx is BookActivity) ctx else null
        }

    /**
     * Scans the current page: contentTop comes from the first selectable line's top and
     * contentBottom from the last one's bottom, each shifted by its element's extraSpace; with no
     * page or no selectable line they stay at 0 and the view height.
     */
    fun updateHandleRects() {
        val page = BookManager.getInstance().getCurrentPage()
        val elements = page?.getElements()
        val height = readerPaint.viewHeight.toInt()
        val width = readerPaint.viewWidth.toInt()
        var contentTop = 0
        var contentBottom = height
        if (page != null && elements != null) {
            var hasLine = false
            for (el in elements) {
                for (line in el.lines) {
                    // Non-selectable elements never move the content bounds.
                    if (ItemTypes.isSelectable(el.type)) {
                        if (!hasLine) {
                            hasLine = true
                            contentTop = line.bounds.top + el.extraSpace
                        }
                        contentBottom = line.bounds.bottom + el.extraSpace
                    }
                }
            }
        }

        // The start handle zone is a 100 dp strip at the left edge above the content; the end zone
        // is a 100 dp strip at the right edge below it.
        startHandleRect.set(0, 0, DisplayUtil.dpToPx(100), contentTop)
        // Indexed assignment on Rect is Rect.set(left, top, right, bottom).
        endHandleRect[width - DisplayUtil.dpToPx(100), contentBottom, width] = height
        topBarRect.set(0, 0, width, DisplayUtil.dpToPx(64))
        // The bottom bar zone covers the footer plus 36 dp above it.
        bottomBarRect.set(
            0,
            height - readerPaint.footerHeight - DisplayUtil.dpToPx(36),
            width,
            height
        )
    }

    /**
     * Does nothing when a magnifier already exists or no BookActivity with an active view is
     * attached; below Q the field stays null, so updateMagnifier does nothing there.
     */
    fun createMagnifier() {
        if (magnifier == null) {
            val readerActivity = this.readerActivity
            if (readerActivity == null || readerActivity.getActiveView() == null) {
                return
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val builder =
                    Magnifier.Builder(this).setInitialZoom(1.0f)
                        .setElevation(DisplayUtil.dpToPxFloat(10f))
                // A corner radius of 59 dp is half the 118 dp size, which makes the window round;
                // disabled clipping lets it extend past the window edges.
                magnifier = builder.setCornerRadius(DisplayUtil.dpToPxFloat(59f))
                    .setSize(magnifierSize, magnifierSize)
                    .setClippingEnabled(false)
                    .build()
            }
        }
    }

    /**
     * Checks each axis on its own against 48 dp, not the straight-line distance: moves of 30 dp
     * and 40 dp give false even though the diagonal is 50 dp.
     */
    fun isTouchSlopExceeded(
        startX: Float,
        startY: Float,
        currentX: Float,
        currentY: Float
    ): Boolean {
        val touchSlop = DisplayUtil.dpToPx(48)
        val dx = abs((startX - currentX).toDouble()).toFloat()
        val dy = abs((startY - currentY).toDouble()).toFloat()
        return dx > touchSlop || dy > touchSlop
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }

    /**
     * Consumes every event; only lift and cancel do work, and both end in resetTouchState.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return when (event.actionMasked) {
            MotionEvent.ACTION_UP -> {
                val x = event.x
                val y = event.y
                // A tap cancels the selection even when the tip is showing.
                if (TouchUtils.isClickGesture(downX, x, downY, y, this.downTime)) {
                    mDrawLineListener?.onCancel()
                }
                if (isTipVisible) {
                    positionTip()
                } else if (isTouchSlopExceeded(downX, downY, x, y)) {
                    mDrawLineListener?.onCancel()
                }
                resetTouchState()
                return true
            }

            MotionEvent.ACTION_CANCEL -> {
                if (isTipVisible) {
                    positionTip()
                }
                resetTouchState()
                return true
            }

            else -> true
        }
    }

    /**
     * The magnifier and tip callbacks fire after 1000 ms; the drag and dismiss callbacks after 100
     * ms.
     */
    fun scheduleMagnifierTimeout() {
        removeCallbacks(magnifierRunnable)
        postDelayed(magnifierRunnable, LONG_PRESS_TIMEOUT_MS.toLong())
    }

    fun scheduleTipTimeout() {
        removeCallbacks(menuRunnable)
        postDelayed(menuRunnable, LONG_PRESS_TIMEOUT_MS.toLong())
    }

    fun scheduleDragTimeout() {
        removeCallbacks(dragRunnable)
        postDelayed(dragRunnable, SHORT_DELAY_MS.toLong())
    }

    fun scheduleDismiss() {
        removeCallbacks(dismissRunnable)
        postDelayed(dismissRunnable, SHORT_DELAY_MS.toLong())
    }

    /**
     * Removes only the two long-delay callbacks; clearCallbacks handles the short ones and also
     * notifies onReset.
     */
    fun cancelTimeouts() {
        removeCallbacks(magnifierRunnable)
        removeCallbacks(menuRunnable)
    }

    fun clearCallbacks() {
        removeCallbacks(dragRunnable)
        removeCallbacks(dismissRunnable)
        mDrawLineListener?.onReset()
    }

    private fun resetTouchState() {
        clearCallbacks()
        cancelTimeouts()
        clearPendingEvent()
        // The Magnifier class exists from P, although this view only builds one on Q or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            magnifier?.dismiss()
        }
        isTipVisible = false
    }

    companion object {
        const val TAG: String = "DrawLineView"
        const val LONG_PRESS_TIMEOUT_MS: Long = 1000
        const val SHORT_DELAY_MS: Long = 100


        /**
         * The finally block recycles the event and clears the field even if the listener throws;
         * runCatching keeps a failing recycle from escaping.
         */
        private fun recyclePendingEvent(view: DrawLineView) {
            val event = view.pendingEvent
            if (event != null) {
                try {
                    if (view.mLongClickListener != null) {
                        view.mLongClickListener!!.onTouch(event)
                    }
                } finally {
                    runCatching {
                        event.recycle()
                    }
                    view.pendingEvent = null
                }
            }
        }

        /**
         * The notify helpers call their listener method and do nothing while no listener is set.
         */
        private fun notifyShowMagnifier(view: DrawLineView) {
            if (view.mDrawLineListener != null) {
                view.mDrawLineListener!!.onShowMagnifier()
            }
        }

        private fun notifyShowTip(view: DrawLineView) {
            if (view.mDrawLineListener != null) {
                view.mDrawLineListener!!.onShowTip()
            }
        }

        private fun notifyStartDrag(view: DrawLineView) {
            if (view.mDrawLineListener != null) {
                view.mDrawLineListener!!.onStartDrag()
            }
        }

        private fun notifyDismiss(view: DrawLineView) {
            if (view.mDrawLineListener != null) {
                view.mDrawLineListener!!.onDismissTip()
            }
        }

    }
}
