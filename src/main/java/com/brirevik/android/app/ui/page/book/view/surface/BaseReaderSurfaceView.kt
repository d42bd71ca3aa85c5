/*
 * Forms the base for a GL page-curl reader view: it turns raw touch events into curl gestures and
 * holds the bitmaps for the previous, current and next pages. In handleTouch, ACTION_DOWN records
 * the start point and presses the renderer. Moves past SCROLL_THRESHOLD start a scroll and are
 * forwarded once canFlip has settled on a direction. Up or cancel releases the curl. canFlip
 * chooses the direction from the touched screen half and the horizontal drag, and requestFlip
 * checks that a bitmap exists for that side. Subclasses must assign the lateinit renderer and curl
 * pages before touches or setPageBitmaps arrive.
 */
package com.brirevik.android.app.ui.page.book.view.surface

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.opengl.GLSurfaceView
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import com.brirevik.android.app.common.util.BitmapUtils
import com.brirevik.android.app.common.util.ScreenUtils
import com.brirevik.android.app.common.util.dipToPx
import app.reader.config.ReaderSettings
import app.curl.CurlPage
import app.curl.CurlRenderer
import javax.microedition.khronos.opengles.GL10
import kotlin.math.abs
import logging.Logger
import app.theme.ReaderTheme

abstract class BaseReaderSurfaceView(context: Context?) : GLSurfaceView(context),
    GLSurfaceView.Renderer {
    /**
     * A null bitmap means that side has no page. requestFlip treats it as the chapter end.
     */
    protected var preBitmap: Bitmap? = null
    protected var nextBitmap: Bitmap? = null
    protected var curBitmap: Bitmap? = null
    /**
     * createBackground fills this field. recycleBitmaps reads it as well, so createBackground must
     * run first or the lateinit access throws.
     */
    protected lateinit var bgBitmap: Bitmap
    protected lateinit var mFlipPage: CurlRenderer
    protected lateinit var mPagePre: CurlPage
    protected lateinit var mPageCur: CurlPage
    protected lateinit var mPageNext: CurlPage

    protected var startX = 0f
    protected var startY = 0f
    /**
     * Becomes true once a direction is accepted for the current gesture. canFlip then returns true
     * at once until the next ACTION_DOWN clears it.
     */
    protected var createBitmap = false
    protected var scroll = false
    protected var flipNextPage = false
    /**
     * Set when the requested side has no bitmap. It blocks moves and the release for the rest of
     * the gesture and is cleared on ACTION_DOWN.
     */
    protected var chapterEnd = false
    var mAnimRunning: Boolean = false
    protected var surfaceCreated: Boolean = false

    protected var surfaceWidth = 0
    protected var surfaceHeight = 0

    /**
     * Sets how far from the corner initFlipDistance places its synthetic touch.
     */
    protected var flipPageMax = dipToPx(48f)

    /**
     * Starts true. Only setPageBitmaps with isResetFirstDown true changes it, and it sets it to
     * false.
     */
    protected var firstDown = true

    init {
        // SurfaceView turns drawing off by default; this turns it back on so that onDraw runs.
        setWillNotDraw(false)
    }


    /**
     * Makes the view opaque for the release, then sets alpha to 0 after 150 ms. The curl is
     * released only when the gesture has not hit the chapter end and canFlip agrees.
     */
    protected open fun onTouchUp(x: Float, y: Float): Boolean {
        if (alpha != 1f) {
            alpha = 1f
        }
        if (!chapterEnd) {
            if (canFlip(x)) {
                mFlipPage.onRelease(x, y)
            }
        }
        postDelayed({ alpha = 0f }, 150)
        return true
    }


    protected open fun onFlipTouch(e: MotionEvent) {
        val action = e.action
        if (action == MotionEvent.ACTION_DOWN) {
            mFlipPage.onActionDown()
        }
    }

    /**
     * Fakes a tap and release with no move. With a width of 1080 px and flipPageMax of 144 px, a
     * left flip presses at x=792, which maps to half 1 in canFlip and requests the next page.
     * Otherwise it presses at x=288, which maps to half 0 with dx 0, so the flip mode decides. y
     * is the height minus 144 in both cases.
     */
    open fun initFlipDistance(isLeftFlip: Boolean) {
        try {
            var xDown: Float = 0f
            var yDown: Float = 0f
            if (isLeftFlip) {
                xDown = SCREEN_WIDTH - 2 * flipPageMax.toFloat()
                yDown = SCREEN_HEIGHT - flipPageMax.toFloat()
            } else {
                yDown = SCREEN_HEIGHT - flipPageMax.toFloat()
                xDown = 2 * flipPageMax.toFloat()
            }
            onTouchDown(xDown, yDown)
            onTouchUp(xDown, yDown)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun createBackground(width: Int, height: Int) {
        // RGB_565 has no alpha channel. Only backgroundType 0 gets a solid theme colour; other
        // types leave the bitmap as created.
        bgBitmap = BitmapUtils.createSafeBitmap(width, height, Bitmap.Config.RGB_565)
        val canvas = Canvas(bgBitmap)
        val theme = ReaderTheme.currentTheme
        if (theme.backgroundType == 0) {
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.textAlign = Paint.Align.LEFT
            canvas.drawColor(ContextCompat.getColor(context, theme.backgroundColorRes))
        }
        nextBitmap = Bitmap.createBitmap(bgBitmap)
        curBitmap = Bitmap.createBitmap(bgBitmap)
        preBitmap = Bitmap.createBitmap(bgBitmap)
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clears the surface state, so isSurfaceValid stays false until a subclass sets it again.
        onSurfaceDestroyed()
    }

    fun isScrollingNow() = scroll


    protected fun resetScroll() {
        scroll = false
    }

    /**
     * 设置页面Bitmap
     *
     * @param isResetFirstDown 是否重置第一次按下状态
     */
    fun setPageBitmaps(
        preBitmap: Bitmap?,
        curBitmap: Bitmap?,
        nextBitmap: Bitmap?,
        isResetFirstDown: Boolean
    ) {
        this.preBitmap = preBitmap
        this.curBitmap = curBitmap
        this.nextBitmap = nextBitmap

        if (isResetFirstDown) {
            firstDown = false
        }

        initPages()
        // The renderer takes the bitmaps in the order current, previous, next.
        mFlipPage.setBitmaps(curBitmap, preBitmap, nextBitmap)
        setFlipReady(true)

    }

    fun initPages() {
        mPagePre.setBackgroundColor(ReaderTheme.currentBackgroundColor)
        mPageCur.setBackgroundColor(ReaderTheme.currentBackgroundColor)
        mPageNext.setBackgroundColor(ReaderTheme.currentBackgroundColor)
    }

    /**
     * 请求翻页
     */
    private fun requestFlip(isNext: Boolean): Boolean {
        // For example, dragging right on the left half while preBitmap is null returns false and
        // sets chapterEnd. Moves and the release are then skipped until the next ACTION_DOWN.
        this.flipNextPage = isNext
        if (isNext) {
            if (nextBitmap != null) {
                createBitmap = true
                mFlipPage.setFlipNextPage(isNext)
            } else {
                this.flipNextPage = isNext
                chapterEnd = true
                return false
            }
        } else {
            if (preBitmap != null) {
                createBitmap = true
                mFlipPage.setFlipNextPage(isNext)
            } else {
                this.flipNextPage = isNext
                chapterEnd = true
                return false
            }
        }
        return true
    }

    protected fun isSurfaceReady(gl: GL10?): Boolean {
        if (gl == null) {
            Logger.warn("BaseReaderSurfaceView", "GL上下文为空")
            return false
        }

        if (!isSurfaceValid()) {
            Logger.warn("BaseReaderSurfaceView", "Surface未就绪: created=$surfaceCreated, size=${surfaceWidth}x${surfaceHeight}")
            return false
        }

        return true
    }

    private fun onTouchDown(x: Float, y: Float) {
        startX = x
        startY = y
        createBitmap = false
        chapterEnd = false
        mFlipPage.onPressed(x, y)
    }

    private fun onTouchMove(x: Float, y: Float): Boolean {
        if (!chapterEnd) {
            if (canFlip(x)) {
                mFlipPage.onMove(x, y)
            } else {
                return true
            }
        }
        return true
    }

    fun handleTouch(event: MotionEvent) {
        val x = event.x
        val y = event.y

        onFlipTouch(event)

        when (event.action) {
            MotionEvent.ACTION_DOWN -> onTouchDown(x, y)
            MotionEvent.ACTION_MOVE -> {
                val dx = abs(x - startX)
                if (!isScrollingNow()) {
                    // Vertical motion never starts a scroll. The first move past 10dp horizontally
                    // also makes the view opaque and is forwarded.
                    if (dx > SCROLL_THRESHOLD) {
                        scroll = true
                        alpha = 1f
                        onTouchMove(x, y)
                    }
                } else {
                    onTouchMove(x, y)
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                onTouchUp(x, y)
                resetScroll()
            }
        }
    }

    fun canFlip(x: Float): Boolean {
        try {
            if (createBitmap) return true
            // Maps x to a screen half: with width 1080, x=300 gives 0 and x=700 gives 1. x at or
            // beyond the width gives 2, which falls through to true without a request. On the left
            // half, a drag right past the threshold asks for the previous page and a drag left
            // asks for the next. A smaller drag follows the left-flip setting. Exceptions are
            // printed and the method returns true.
            when ((2 * x / SCREEN_WIDTH).toInt()) {
                0 -> {
                    val dx = x - startX
                    return when {
                        dx > SCROLL_THRESHOLD -> requestFlip(false)
                        dx < -SCROLL_THRESHOLD -> requestFlip(true)
                        else -> {
                            if (ReaderSettings.isLeftFlipMode()) requestFlip(true)
                            else requestFlip(false)
                        }
                    }
                }

                1 -> return requestFlip(true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }

    protected fun recycleBitmap(bitmap: Bitmap?) {
        bitmap?.recycle()
    }

    protected fun recycleBitmaps() {
        recycleBitmap(bgBitmap)
        recycleBitmap(preBitmap)
        recycleBitmap(nextBitmap)
        recycleBitmap(curBitmap)
    }


    protected abstract fun setFlipReady(ready: Boolean)

    protected fun isSurfaceValid(): Boolean {
        return surfaceCreated && surfaceWidth > 0 && surfaceHeight > 0
    }

    /**
     * Resetting the size to 0 makes isSurfaceValid, and so isSurfaceReady, report false.
     */
    fun onSurfaceDestroyed() {
        Logger.info("BaseReaderSurfaceView", "Surface销毁")
        surfaceCreated = false
        surfaceWidth = 0
        surfaceHeight = 0
    }

    fun isFlipNextPage(): Boolean = flipNextPage

    val isFirstDown: Boolean
        get() = firstDown

    /** The page view's own flip animation is running, or has stopped. */
    fun updateFlipSize(running: Boolean) {
        // Only records the flag in mAnimRunning; nothing else in this class reads it.
        mAnimRunning = running
    }

    // 抽象方法,由具体实现类提供
    abstract fun onPageSizeChanged(width: Int, height: Int)

    protected abstract fun onViewSizeChanged(w: Int, h: Int)

    companion object {
        // These companion values are computed once when the class initialises, so later changes to
        // the display size are not reflected.
        protected val SCROLL_THRESHOLD = dipToPx(10f)

        protected val SCREEN_WIDTH = ScreenUtils.getDisplayWidth()

        protected val SCREEN_HEIGHT = ScreenUtils.getDisplayHeight()

    }
}
