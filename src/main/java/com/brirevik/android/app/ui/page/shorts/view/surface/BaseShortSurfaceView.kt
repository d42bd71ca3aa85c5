/*
 * Drives a page-curl flip in an OpenGL surface by turning touch gestures into CurlRenderer press,
 * move and release calls. It holds the previous, current and next page bitmaps, which come from
 * updatePages or createBackground and are handed to the renderer. On each gesture, startDrag
 * resets the per-gesture flags. Then dragTo and endDrag ask shouldFlip, which picks a direction
 * once through tryFlipPage and locks it in isCreateBitmap. If the wanted neighbour bitmap is
 * missing, isChapterEnd is set and the renderer gets no further calls until the next press.
 * Surface readiness is tracked separately and cleared on detach, and subclasses supply the
 * flip-state and drawing hooks.
 */
package com.brirevik.android.app.ui.page.shorts.view.surface

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.opengl.GLSurfaceView
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.common.util.BitmapUtils
import com.brirevik.android.app.common.util.ScreenUtils
import javax.microedition.khronos.opengles.GL10
import kotlin.math.abs
import logging.Logger
import app.curl.CurlPage
import app.curl.CurlRenderer
import app.reader.setting.ReaderSettings
import app.shorts.theme.ShortTheme

abstract class BaseShortSurfaceView(context: Context?) : GLSurfaceView(context),
    GLSurfaceView.Renderer {

    /**
     * The renderer and the three CurlPage fields are lateinit, so they must be assigned before
     * updatePages or any touch handling runs. Otherwise Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mFlipPage: CurlRenderer
    lateinit var bgBitmap: Bitmap
    var preBitmap: Bitmap? = null
    var nextBitmap: Bitmap? = null
    var curBitmap: Bitmap? = null
    lateinit var mPagePre: CurlPage
    lateinit var mPageCur: CurlPage
    lateinit var mPageNext: CurlPage

    var startX = 0f
    var startY = 0f
    /**
     * Once true, shouldFlip returns true without looking at the touch position again, so the
     * direction chosen by tryFlipPage holds until startDrag clears it.
     */
    var isCreateBitmap = false
    var isScroll = false
    var isFlipNextPage = false
    /**
     * Set when the requested neighbour bitmap is null; while set, dragTo and endDrag skip the
     * renderer entirely.
     */
    var isChapterEnd = false
    var mAnimRunning = false

    var isSurfaceCreated = false
    var surfaceWidth = 0
    var surfaceHeight = 0

    /**
     * The margin used by resizeFlipPages to place its simulated touch, for example 144 px at
     * density 3.
     */
    var flipPageMax: Int = AppUtils2.dipToPx(48f)
    var isFirstDown = true

    val isScrolling: Boolean
        get() = isScroll

    init {
        setWillNotDraw(false)
    }

    fun recycleBitmaps() {
        recycleBitmap(bgBitmap)
        recycleBitmap(preBitmap)
        recycleBitmap(nextBitmap)
        recycleBitmap(curBitmap)
    }

    fun resetScroll() {
        isScroll = false
    }

    /**
     * The renderer receives the bitmaps in the order current, previous, next, and the subclass is
     * then told to show its toolbar.
     */
    fun updatePages(pre: Bitmap?, cur: Bitmap?, next: Bitmap?, loadMode: Boolean) {
        preBitmap = pre
        curBitmap = cur
        nextBitmap = next

        if (loadMode) {
            isFirstDown = false
        }

        initPages()
        mFlipPage.setBitmaps(curBitmap, preBitmap, nextBitmap)
        onFlipStateChanged(true)
    }

    fun initPages() {
        mPagePre.setBackgroundColor(ShortTheme.backgroundColor)
        mPageCur.setBackgroundColor(ShortTheme.backgroundColor)
        mPageNext.setBackgroundColor(ShortTheme.backgroundColor)
    }

    open fun dispatchDownEvent(e: MotionEvent) {
        if (e.action == MotionEvent.ACTION_DOWN) {
            mFlipPage.onActionDown()
        }
    }

    /**
     * Simulates a press and an immediate release near the bottom edge. With a screen width of 1080
     * and a margin of 144, the two-page case uses x = 792, whose screenStep is 1, so it flips to
     * the next page. The single case uses x = 288, whose screenStep is 0 and whose diff is 0, so
     * it falls back to the flip-mode setting.
     */
    open fun resizeFlipPages(twoPage: Boolean) {
        try {
            var dragX: Float
            var dragY: Float
            if (twoPage) {
                dragX = screenWidth.toFloat() - flipPageMax * 2
                dragY = screenHeight.toFloat() - flipPageMax * 1f
            } else {
                dragX = flipPageMax * 2f
                dragY = screenHeight.toFloat() - flipPageMax * 1f
            }

            startDrag(dragX, dragY)
            endDrag(dragX, dragY)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun isGlReady(gl: GL10?): Boolean {
        if (gl == null) {
            Logger.warn("BaseReaderSurfaceView", "GL上下文为空")
            return false
        }
        if (!isSurfaceReady) {
            Logger.warn(
                "BaseReaderSurfaceView",
                "Surface未就绪: created=$isSurfaceCreated, size=${surfaceWidth}x$surfaceHeight"
            )
            return false
        }
        return true
    }

    /**
     * The half of the screen is found by integer division, so on a width of 1080, x = 400 gives 0
     * (left) and x = 600 gives 1 (right). On the left half, moving right by more than
     * scrollThreshold flips back and moving left flips forward. Smaller movement follows
     * isLeftFlipMode, where true means next. The right half always flips forward, and any
     * exception still yields true.
     */
    fun shouldFlip(xPos: Float): Boolean {
        return try {
            if (isCreateBitmap) {
                return true
            } else {
                // 0: 触点在左半屏, 1: 触点在右半屏
                val screenStep = ((2 * xPos) / screenWidth).toInt()

                if (screenStep == 0) {
                    val diff = xPos - startX
                    if (diff > Companion.scrollThreshold) {
                        if (!tryFlipPage(false)) {
                            return false
                        }
                    } else if (diff < -Companion.scrollThreshold) {
                        if (!tryFlipPage(true)) {
                            return false
                        }
                    } else {
                        if (ReaderSettings.isLeftFlipMode()) {
                            if (!tryFlipPage(true)) {
                                return false
                            }
                        } else {
                            if (!tryFlipPage(false)) {
                                return false
                            }
                        }
                    }
                } else if (screenStep == 1) {
                    if (!tryFlipPage(true)) {
                        return false
                    }
                }
            }

            true
        } catch (e: Exception) {
            e.printStackTrace()
            true
        }
    }

    /**
     * Returns false when there is no neighbour bitmap in the requested direction, which tells the
     * caller to skip the renderer call.
     */
    fun tryFlipPage(nextPage: Boolean): Boolean {
        isFlipNextPage = nextPage
        if (nextPage) {
            if (nextBitmap != null) {
                isCreateBitmap = true
                mFlipPage.setFlipNextPage(nextPage)
            } else {
                isFlipNextPage = true
                isChapterEnd = true
                return false
            }
        } else {
            if (preBitmap != null) {
                isCreateBitmap = true
                mFlipPage.setFlipNextPage(nextPage)
            } else {
                isFlipNextPage = false
                isChapterEnd = true
                return false
            }
        }
        return true
    }

    /**
     * dispatchDownEvent sees every event first. Moves stay ignored until the horizontal distance
     * from the press exceeds scrollThreshold. After that, isScroll stays set so every later move
     * drags, and the view is made opaque.
     */
    fun handleTouchEvent(event: MotionEvent) {
        val eventX = event.x
        val eventY = event.y
        dispatchDownEvent(event)

        when (event.action) {
            MotionEvent.ACTION_DOWN -> startDrag(eventX, eventY)
            MotionEvent.ACTION_MOVE -> {
                val moveDistance = abs(eventX - startX)
                if (!isScroll) {
                    if (moveDistance > Companion.scrollThreshold) {
                        isScroll = true
                        alpha = 1f
                        dragTo(eventX, eventY)
                    }
                } else {
                    dragTo(eventX, eventY)
                }
            }

            MotionEvent.ACTION_UP -> {
                endDrag(eventX, eventY)
                resetScroll()
            }
        }
    }

    /**
     * Clears the per-gesture direction and chapter-end flags so that each new press re-evaluates
     * where the flip goes.
     */
    fun startDrag(x: Float, y: Float) {
        startX = x
        startY = y
        isCreateBitmap = false
        isChapterEnd = false
        mFlipPage.onPressed(x, y)
    }

    fun dragTo(x: Float, y: Float): Boolean {
        if (!isChapterEnd) {
            if (shouldFlip(x)) {
                mFlipPage.onMove(x, y)
            }
        }

        return true
    }

    /**
     * Restores full opacity before the release, so the renderer's release animation is visible.
     */
    open fun endDrag(x: Float, y: Float): Boolean {
        if (alpha != 1f) {
            alpha = 1f
        }

        if (!isChapterEnd) {
            if (shouldFlip(x)) {
                mFlipPage.onRelease(x, y)
            }
        }

        // 松手后延迟隐藏
        val view = this
        // Hides the view 150ms after every release, whether or not a flip happened, unless a new
        // drag has made it visible again by then.
        postDelayed({
            if (!view.isScroll) view.alpha = 0f
        }, 150L)

        return true
    }

    fun onSurfaceDestroyed() {
        Logger.info("BaseReaderSurfaceView", "Surface销毁")
        isSurfaceCreated = false
        surfaceWidth = 0
        surfaceHeight = 0
    }

    /**
     * A null bitmap is ignored.
     */
    fun recycleBitmap(bitmap: Bitmap?) {
        if (bitmap != null) {
            bitmap.recycle()
        }
    }

    /**
     * Builds an RGB_565 background of w by h, filled with the theme colour only when
     * backgroundType is 0, then derives the three page bitmaps from it.
     */
    fun createBackground(w: Int, h: Int) {
        bgBitmap = BitmapUtils.createSafeBitmap(w, h, Bitmap.Config.RGB_565)

        val canvas = Canvas(bgBitmap)
        val shortModel = ShortTheme.currentModel
        if (shortModel.backgroundType == 0) {
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)

            paint.textAlign = Paint.Align.LEFT
            val color = ContextCompat.getColor(context, shortModel.backgroundColorRes)
            canvas.drawColor(color)
        }

        nextBitmap = Bitmap.createBitmap(bgBitmap)
        curBitmap = Bitmap.createBitmap(bgBitmap)
        preBitmap = Bitmap.createBitmap(bgBitmap)
    }


    /**
     * These values are computed once, when the companion is first initialised, so later display
     * size changes are not reflected here.
     */
    companion object {
        val scrollThreshold: Int = AppUtils2.dipToPx(10f)

        val screenWidth: Int = ScreenUtils.getDisplayWidth()

        val screenHeight: Int = ScreenUtils.getDisplayHeight()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        onSurfaceDestroyed()
    }

    /**
     * onSurfaceDestroyed zeroes both the flag and the size, so either one alone makes this false.
     */
    val isSurfaceReady: Boolean
        get() = (isSurfaceCreated && surfaceWidth > 0 && surfaceHeight > 0)

    /**
     * updatePages calls this with true after every bitmap update.
     */
    abstract fun onFlipStateChanged(showToolbar: Boolean)

    abstract fun onDrawPage(listIndex: Int, spanIndex: Int)

    abstract fun onBitmapSizeChanged(width: Int, height: Int)


}
