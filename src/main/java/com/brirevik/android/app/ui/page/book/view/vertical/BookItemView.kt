/*
 * Draws one paragraph buffer of the vertical reader through the Hilt-injected BookCanvas and can
 * report taps inside a click area that a listener defines. setParagraph swaps the buffer and asks
 * for a redraw. Touch events are checked against the area one by one; a DOWN inside the area is
 * claimed, and every other event still ends in the default view handling.
 */
package com.brirevik.android.app.ui.page.book.view.vertical

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.ads.PageProgress
import app.book.advert.BookCanvas
import app.page.buffer.ParagraphBuf
import com.brirevik.android.app.common.util.DisplayUtil
import com.brirevik.android.app.common.util.TouchUtils
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class BookItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : Hilt_BookItemView(context, attrs, defStyle) {

    @Inject
    lateinit var bookCanvas: BookCanvas

    var buf: ParagraphBuf? = null
    var pageModel = PageProgress(0)

    fun setParagraph(paragraphBuf: ParagraphBuf) {
        buf = paragraphBuf
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        buf?.let {
            val cursor = it.cursor
            // A negative cursor falls back to a 4 dp inset, so cursor -1 draws at 4 dp and cursor
            // 12 draws at 12 px.
            val offsetX = if (cursor < 0) DisplayUtil.dpToPx(4) else cursor
            bookCanvas.drawParagraph(canvas, it, offsetX, true)
        }
    }

    interface ClickAreaListener {
        fun hitTest(x: Float, y: Float): Boolean
        fun onClick(x: Float, y: Float)
    }

    var clickAreaListener: ClickAreaListener? = null
    var hasClickArea = false
    private var downX = 0f
    private var downY = 0f

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // hitTest runs on every event, so an UP that ends outside the area is not a click even
        // when the DOWN was inside it.
        if (hasClickArea && clickAreaListener?.hitTest(ev.x, ev.y) == true) {
            val x = ev.x
            val y = ev.y
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = x
                    downY = y
                    // Returning true for DOWN makes this view receive the rest of the gesture,
                    // which the UP check needs.
                    return true
                }
                MotionEvent.ACTION_UP -> {
                    if (TouchUtils.isTapWithinSlop(downX, x, downY, y)) {
                        clickAreaListener?.onClick(x, y)
                    }
                }
            }
        }
        return super.onTouchEvent(ev)
    }
}
