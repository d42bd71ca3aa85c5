/*
 * Lets the reader pull the page down to add or remove a bookmark. After inflation the first child
 * becomes the page, acting as the callback when it implements BookmarkCallback, and a BookmarkView
 * is inserted behind it. A mostly vertical downward drag is intercepted; each move shifts the page
 * by a quarter of the drag and reports the offset to the bookmark view. On release or cancel a
 * spring returns the page to zero, updating the bookmark view on every frame.
 */
package com.brirevik.android.app.ui.page.book.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import logging.Logger

class BookmarkLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {
    companion object {
        const val TAG = "BookmarkLayout"
    }

    /**
     * Becomes true only at the end of onFinishInflate, so updateBookmark never touches the
     * lateinit bookmark view before it exists.
     */
    private var ready: Boolean = false
    private lateinit var mPrinceView: View
    private lateinit var mBookmarkView: BookmarkView

    private var lastY = 0f
    private var lastX = 0f
    private var princeLeft = 0
    private var princeRight = 0
    /**
     * Holds the page child's offset; inside this class the name refers to this field, not to the
     * layout's own View translation.
     */
    private var translationY = 0f
    private var callback: BookmarkCallback? = null

    /**
     * Down position from onInterceptTouchEvent; handleMove measures the drag from initY.
     */
    var initX = 0f
    var initY = 0f

    interface BookmarkCallback {
        fun canBookmark(): Boolean
        fun onBookmarkChanged(time: Int)
        fun canScroll(): Boolean
    }

    fun addBookmarkView() {
        mBookmarkView = BookmarkView(context)
        mBookmarkView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(mBookmarkView, 0)
    }

    /**
     * False when the page child does not implement BookmarkCallback.
     */
    val isBookmarkEnabled get() = callback?.canBookmark() ?: false

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        Logger.log(TAG, "dispatchTouchEvent = $ev")
        return super.dispatchTouchEvent(ev)
    }

    val isScrollEnabled get() = callback?.canScroll() ?: false

    /**
     * Reads mPrinceView, so it may only run after onFinishInflate.
     */
    fun recordDownPosition(event: MotionEvent) {
        lastY = event.y
        lastX = event.x
        princeLeft = mPrinceView.left
        princeRight = mPrinceView.right
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {

        // Without a callback scrolling is off and the layout behaves as a plain FrameLayout.
        if (!isScrollEnabled) {
            return super.onInterceptTouchEvent(ev)
        }

        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                initX = ev.x
                initY = ev.y
                recordDownPosition(ev)
            }
            MotionEvent.ACTION_MOVE -> {
                val offsetY = ev.y - initY
                val offsetX = initX - ev.x
                // take over a mostly vertical downward drag that did not start at the very top
                if (offsetY > Math.abs(offsetX) && offsetY > 5f && initY > 48f) {
                    // Resets the bookmark view to its collapsed tip for the current bookmark state
                    // before the drag starts moving it.
                    mBookmarkView.setBookmarkState(isBookmarkEnabled)
                    return true
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    fun springBack(event: MotionEvent) {
        // Animates the page's TRANSLATION_Y from the stored offset to 0 with a stiff, non-bouncing
        // spring; the end listener clears the field so the next drag starts from zero.
        val translationAnim = SpringAnimation(mPrinceView, DynamicAnimation.TRANSLATION_Y)
        translationAnim.spring = SpringForce().apply {
            dampingRatio = SpringForce.DAMPING_RATIO_NO_BOUNCY
            stiffness = 1500f
            finalPosition = 0f
        }
        translationAnim.setStartValue(this@BookmarkLayout.translationY)
        translationAnim.addUpdateListener { animation, value, velocity ->
            mBookmarkView.updateScroll(value)
        }
        translationAnim.addEndListener { animation, canceled, value, velocity ->
            translationY = 0f
        }
        translationAnim.start()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isScrollEnabled) {
            return super.onTouchEvent(event)
        }

        // Compares action, not actionMasked, so multi-touch pointer events fall through to the
        // default branch.
        return when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                recordDownPosition(event)
                return super.onTouchEvent(event)
            }
            MotionEvent.ACTION_MOVE -> handleMove(event)
            MotionEvent.ACTION_CANCEL -> {
                handleRelease(event)
                return super.onTouchEvent(event)
            }
            MotionEvent.ACTION_UP -> {
                handleRelease(event)
                return super.onTouchEvent(event)
            }
            else -> super.onTouchEvent(event)
        }
    }

    fun handleMove(event: MotionEvent): Boolean {
        var y = event.y
        // the page follows the finger at a quarter of the drag distance
        val offset = (y - initY) / 4
        var translationY = mPrinceView.top + offset.toInt()
        // An upward drag on a page at top 0 gives a negative value and is not applied, so the page
        // never moves above its laid-out position.
        if (Math.abs(offset) > 0f && translationY >= 0) {
            this.translationY = translationY.toFloat()
            mPrinceView.translationY = this.translationY
            mBookmarkView.updateScroll(this.translationY)
            lastY = y
            return true
        }
        return super.onTouchEvent(event)
    }

    fun handleRelease(event: MotionEvent) {
        springBack(event)
    }

    fun updateBookmark() {
        if (ready) {
            mBookmarkView.updateBackground()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Inflating this layout with no child throws NullPointerException.
        if (childCount <= 0) {
            throw NullPointerException("必须包含一个子view")
        }
        mPrinceView = getChildAt(0)

        if (mPrinceView is BookmarkCallback) {
            callback = mPrinceView as BookmarkCallback
        }

        // Inserted at index 0 so it is drawn beneath the page; mPrinceView was captured before the
        // insert.
        addBookmarkView()
        ready = true
    }

    init {
        // Being clickable makes onTouchEvent accept the down event, so the following moves and the
        // release reach this layout.
        setClickable(true)
    }
}
