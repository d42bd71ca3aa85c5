/*
 * Draws one paragraph buffer through an injected ShortCanvas and can report taps inside an area
 * defined by a listener. showParagraph stores the buffer and invalidates, and onDraw then passes
 * the buffer's spanIndex to the canvas. When hasClickArea is set and the listener accepts the
 * point, a DOWN is consumed and remembered. The matching UP fires onAreaClicked only if
 * TouchUtils.isTapWithinSlop accepts the distance, and all other events go to the parent class.
 */
package com.brirevik.android.app.ui.page.shorts.view.vertical

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.brirevik.android.app.common.util.DisplayUtil
import com.brirevik.android.app.common.util.TouchUtils
import dagger.hilt.android.AndroidEntryPoint
import app.layout.ShortCanvas
import javax.inject.Inject
import app.reader.chapter.ShortPageLocation
import logging.Logger
import app.book.model.ShortParagraphBuf

@AndroidEntryPoint
class ShortItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Hilt_ShortItemView(context, attrs, defStyleAttr) {

    /**
     * Injected by Hilt, so it must be set before the first onDraw that has a non-null buf.
     */
    @Inject
    lateinit var bookCanvas: ShortCanvas

    var buf: ShortParagraphBuf? = null
    private var downX = 0f
    private var downY = 0f
    /**
     * Both this flag and a listener that returns true from isInArea are required before any touch
     * is treated as a possible area click.
     */
    var hasClickArea = false
    var pageModel = ShortPageLocation(0)
    var clickAreaListener: ClickAreaListener? = null

    fun showParagraph(paragraphBuf: ShortParagraphBuf) {
        this.buf = paragraphBuf
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        buf?.let { paragraphBuf ->
            var spanIndex = paragraphBuf.spanIndex
            // A negative spanIndex is replaced by 4 dp in pixels, for example 12 at density 3.
            if (spanIndex < 0) {
                spanIndex = DisplayUtil.dpToPx(4)
            }
            bookCanvas.drawParagraph(canvas, paragraphBuf, spanIndex, true)
        }
    }

    interface ClickAreaListener {
        fun isInArea(x: Float, y: Float): Boolean
        fun onAreaClicked(x: Float, y: Float)
    }

    /**
     * Returning true on DOWN makes this view receive the rest of the gesture. An UP outside the
     * area, or one that moved too far from the stored down point, reports no click, and the UP
     * still reaches the parent class.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // 1. 确保已经设置了区域监听器，并且当前点击在指定区域内
        if (hasClickArea &&
            clickAreaListener?.isInArea(ev.x, ev.y) == true
        ) {

            Logger.debug("xxxcc", ev.toString())

            // 2. 拦截DOWN事件
            if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
                downX = ev.x
                downY = ev.y
                return true
            }

            if (ev.actionMasked == MotionEvent.ACTION_UP) {
                // 3. 在UP事件中处理点击
                // 判断是否是点击动作
                val upX = ev.x
                val upY = ev.y
                if (TouchUtils.isTapWithinSlop(downX, upX, downY, upY)) {
                    // 4. 如果是点击，则通知监听器
                    clickAreaListener?.onAreaClicked(upX, upY)
                }
            }
        }

        // 其余情况都交给父类处理
        return super.onTouchEvent(ev)
    }
}
