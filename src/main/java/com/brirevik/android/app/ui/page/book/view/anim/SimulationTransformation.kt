/*
 * Draws the reader's page-curl turn on an OpenGL ES 1.x surface, and the view serves as its own
 * renderer. The constructor builds three CurlPage caches for the previous, current and next pages.
 * Each view-size change hands those caches to a new CurlRenderer, which draws the curl every frame
 * and reports the start and end of each animation through a callback. When a turn completes, the
 * view rotates its three bitmaps and takes the newly uncovered neighbour from the activity's
 * reader view. Frames are drawn only on request, driven by setFlipReady and the renderPending
 * flag. The GL handle saved in onSurfaceChanged is used again on the GL thread to delete textures
 * on pause.
 */
package com.brirevik.android.app.ui.page.book.view.anim

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.opengl.GLU
import app.ads.PageProgress
import app.curl.AnimationCallback
import app.curl.CurlPage
import app.curl.CurlRenderer
import logging.Logger
import app.theme.ReaderTheme
import com.brirevik.android.app.ui.page.book.BookActivity
import com.brirevik.android.app.ui.page.book.view.surface.BaseReaderSurfaceView
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * 书脊转场动画 - OpenGL ES 1.x 渲染
 *
 * 使用 GLSurfaceView + CurlRenderer 进行 3D 页面翻转
 */
class SimulationTransformation : BaseReaderSurfaceView {

    companion object {
        /**
         * Passed as the first constructor argument to each of the three CurlPage caches.
         */
        private const val PAGE_CACHE_SIZE = 20

        /**
         * 释放纹理资源
         */
        private fun releaseTextures(view: SimulationTransformation) {
            // Uses the GL handle saved by onSurfaceChanged, so nothing is deleted before a valid
            // surface has existed. Any exception is printed and swallowed so that pausing still
            // continues. The method must run on the GL thread, which is why onPause queues it.
            try {
                val gl = view.gl
                if (gl != null) {
                    // Each call deletes one id, taken from index 0 of that page's textureIds()
                    // array.
                    gl.glDeleteTextures(1, view.mPagePre.textureIds(), 0)
                    gl.glDeleteTextures(1, view.mPageCur.textureIds(), 0)
                    gl.glDeleteTextures(1, view.mPageNext.textureIds(), 0)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Stays null until onSurfaceChanged receives a positive width and height.
     */
    private var gl: GL10? = null
    /**
     * Set by setFlipReady and by a new surface size. onDrawFrame consumes it after drawing a
     * frame.
     */
    private var renderPending = false


    var currentModel: PageProgress? = null
    var prevModel: PageProgress? = null
    var nextModel: PageProgress? = null


    constructor(context: Context?) : super(context) {
        // 设置 OpenGL 配置
        setRenderer(this)
        // With RENDERMODE_WHEN_DIRTY, onDrawFrame runs only after requestRender, so a visible
        // change has to pass through setFlipReady or another requestRender call.
        renderMode = RENDERMODE_WHEN_DIRTY

        // 初始化页面缓存
        mPagePre = CurlPage(PAGE_CACHE_SIZE, Bitmap.Config.ARGB_8888)
        mPageCur = CurlPage(PAGE_CACHE_SIZE, Bitmap.Config.ARGB_8888)
        mPageNext = CurlPage(PAGE_CACHE_SIZE, Bitmap.Config.ARGB_8888)
    }

    override fun setFlipReady(canFlip: Boolean) {
        // The next onDrawFrame sees the flag, resets it and calls setFlipReady(false), which
        // requests one more frame.
        renderPending = canFlip
        requestRender()
    }

    /**
     * 检查是否可以翻页
     */
    fun canFlip2(x: Float): Boolean {
        // Throws until onViewSizeChanged has created the renderer. After that, the renderer
        // decides whether x lies in its corner region.
        return mFlipPage!!.isInCornerRegion(x)
    }


    override fun onViewSizeChanged(w: Int, h: Int) {
        // A new renderer replaces any earlier one along with its callback, but it reuses the same
        // three page caches. All three pages start out showing bgBitmap.
        mFlipPage = CurlRenderer(w, h, mPagePre, mPageCur, mPageNext)
        initPages()
        mFlipPage!!.setBitmaps(bgBitmap, bgBitmap, bgBitmap)
        mFlipPage!!.setAnimationCallback(object : AnimationCallback {
            override fun onStart() {
                // setFlipReady(false) clears any pending frame and still requests a redraw.
                mAnimRunning = true
                setFlipReady(false)
            }

            override fun onEnd(refresh: Boolean) {
                mAnimRunning = false
                // When refresh is false the bitmaps stay as they were, so only a completed turn
                // rotates them.
                if (refresh) {
                    if (isFlipNextPage()) {
                        // Forward turn: (A, B, C) becomes (B, C, A), and then the next slot is
                        // refilled from the reader view.
                        val temp = preBitmap
                        preBitmap = curBitmap
                        curBitmap = nextBitmap
                        nextBitmap = temp
                        if (context is BookActivity) {
                            val readerActivity = context as BookActivity
                            nextBitmap = readerActivity.binding.readerView.nextBitmap
                        }
                        // Only the new next bitmap is handed over; the previous and current slots
                        // are passed as null.
                        mFlipPage!!.setBitmaps(null, null, nextBitmap)
                    } else {
                        // Backward turn: (A, B, C) becomes (C, A, B), and then the previous slot
                        // is refilled.
                        val temp = nextBitmap
                        nextBitmap = curBitmap
                        curBitmap = preBitmap
                        preBitmap = temp
                        if (context is BookActivity) {
                            val readerActivity = context as BookActivity
                            val page = readerActivity.readerPage
                            // With no readerPage there is nothing before the current page, so the
                            // previous slot is cleared to null.
                            if (page == null) {
                                preBitmap = null
                            } else {
                                preBitmap = readerActivity.binding.readerView.preBitmap
                            }
                            mFlipPage!!.setBitmaps(null, preBitmap, null)
                        }
                    }
                }
            }

            override fun onCancel() {
            }
        })
    }

    public override fun onPageSizeChanged(width: Int, height: Int) {
        // Runs before onViewSizeChanged, which passes bgBitmap to all three pages of the new
        // renderer.
        createBackground(width, height)
        onViewSizeChanged(width, height)
    }


    override fun onDrawFrame(gl: GL10?) {
        // Every exception is logged and swallowed so that none propagates out of the GL callback.
        try {
            // 检查 Surface 是否有效
            if (!isSurfaceReady(gl)) {
                return
            }

            // 使用主题背景色清屏
            val bgColor = ReaderTheme.getCurrentBackgroundColor()
            // Color channels are ints from 0 to 255. Dividing by 255f maps them to GL's 0 to 1
            // range, so 128 becomes about 0.502.
            gl!!.glClearColor(
                Color.red(bgColor) / 255f,
                Color.green(bgColor) / 255f,
                Color.blue(bgColor) / 255f,
                Color.alpha(bgColor) / 255f
            )
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT or GL10.GL_DEPTH_BUFFER_BIT)
            // Resets the modelview matrix on every frame so that transforms do not accumulate
            // across frames.
            gl.glLoadIdentity()
            // 绘制翻页效果
            if (mFlipPage != null) {
                try {
                    mFlipPage?.onDrawFrame(gl)
                } catch (e: Exception) {
                    Logger.error("SimulationTransformation","OpenGL\u7ed8\u5236\u5f02\u5e38" , e)
                }
            }
            // The pending flag is consumed once per frame.
            if (renderPending) {
                renderPending = false
                setFlipReady(false)
            }
        } catch (e: Exception) {
            Logger.error("SimulationTransformation","onDrawFrame\u5f02\u5e38" , e)
        }
    }


    override fun onPause() {
        // Texture deletion is queued on the GL thread before super.onPause() pauses the rendering
        // thread.
        queueEvent { releaseTextures(this@SimulationTransformation) }
        super.onPause()
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        Logger.debug("Book paint src height change: $height, width: $width")
        // A zero height would make the aspect ratio below divide by zero. In that case the whole
        // setup is skipped and gl keeps its earlier value.
        if (width <= 0 || height <= 0) {
            Logger.error("SimulationTransformation","\u65e0\u6548\u7684Surface\u5c3a\u5bf8: width=$width, height=$height")
            return
        }

        surfaceWidth = width
        surfaceHeight = height

        // 保存 GL 引用
        this.gl = gl

        // 设置视口
        if (gl != null) {
            try {
                gl.glViewport(0, 0, width, height)

                // 使用正交投影
                val r = width.toFloat() / height.toFloat()
                Logger.debug("Book paint src ratio: $r")
                gl.glMatrixMode(GL10.GL_PROJECTION)
                gl.glLoadIdentity()

                // 使用 GLU.gluOrtho2D 设置正交投影，坐标范围：-ratio 到 +ratio
                GLU.gluOrtho2D(gl, -r, r, -1f, 1f)

                // 切换到模型视图矩阵
                gl.glMatrixMode(GL10.GL_MODELVIEW)
                gl.glLoadIdentity()
                Logger.info("SimulationTransformation","Viewport\u8bbe\u7f6e\u5b8c\u6210: ${width}x${height}")

            } catch (e: Exception) {
                Logger.error("SimulationTransformation","OpenGL\u8bbe\u7f6e\u5931\u8d25",e)
                // On failure the renderer is not told the new size, and no frame is marked
                // pending.
                return  // 如果基本设置失败，直接返回
            }
        }

        // 通知 flipPage
        if (mFlipPage != null) {
            // The renderer receives the size only after the viewport and projection are in place.
            // The pending flag is then set.
            mFlipPage?.onSurfaceChanged(width, height)
        }

        // 触发初始渲染
        renderPending = true
    }


    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        // surfaceCreated is set before the GL setup and reset to false if that setup throws.
        Logger.info("SimulationTransformation", "Surface\u521b\u5efa")

        // 标记Surface已创建
        surfaceCreated = true

        // 进行一些基本状态设置
        if (gl != null) {
            try {
                // 设置基本的OpenGL状态
                gl.glShadeModel(GL10.GL_SMOOTH)
                gl.glClearColor(0f, 0f, 0f, 1f)
                gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST)

                // 设置其他基本优化
                gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST)
                gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_NICEST)
                gl.glHint(GL10.GL_POLYGON_SMOOTH_HINT, GL10.GL_NICEST)

                // 启用一些基本功能
                gl.glEnable(GL10.GL_LINE_SMOOTH)
                // With depth testing and face culling off, geometry draws in submission order and
                // both faces of a curled page stay visible.
                gl.glDisable(GL10.GL_DEPTH_TEST)
                gl.glDisable(GL10.GL_CULL_FACE)

                Logger.info("SimulationTransformation","OpenGL\u521d\u59cb\u5316\u5b8c\u6210")
            } catch (e: Exception) {
                Logger.error("SimulationTransformation","OpenGL\u521d\u59cb\u5316\u5931\u8d25",e)
                surfaceCreated = false
            }
        }

    }


}
