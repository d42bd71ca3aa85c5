/*
 * Renders a page-curl flip with fixed-function OpenGL ES (GL10), the view acting as its own
 * renderer and drawing only when a render is requested. Three CurlPage objects for the previous,
 * current and next page are built once and shared with a CurlRenderer that onBitmapSizeChanged
 * rebuilds for each size. onSurfaceCreated and onSurfaceChanged set the GL state and projection,
 * and onDrawFrame clears to the theme color and lets the renderer draw. When a flip finishes, the
 * animation callback rotates preBitmap, curBitmap and nextBitmap and, when hosted in
 * ShortActivity, pulls the new neighbour bitmap from its reader view. The GL10 handle saved in
 * onSurfaceChanged is used on pause to delete the page textures on the GL thread.
 */
package com.brirevik.android.app.ui.page.shorts.view.anim

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.opengl.GLU
import com.brirevik.android.app.ui.page.shorts.ShortActivity
import com.brirevik.android.app.ui.page.shorts.view.surface.BaseShortSurfaceView
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import logging.Logger
import app.reader.chapter.ShortPageLocation
import app.curl.AnimationCallback
import app.curl.CurlPage
import app.curl.CurlRenderer
import app.shorts.theme.ShortTheme

/**
 * 书籍仿真动画效果实现类
 *
 * 支持不同翻页方向(前翻/后翻)
 */
class ShortSimulationTransformation(context: Context) : BaseShortSurfaceView(context) {

    companion object {
        /**
         * Passed to each CurlPage in init, so all three pages are built with the same value.
         */
        const val BITMAP_SIZE = 20
        /**
         * Deletes one texture name for each of the three pages through the saved GL10 handle, so
         * it must run on the GL thread, which is why onPause reaches it through queueEvent.
         * Nothing happens when no handle was saved, and any exception is printed and swallowed so
         * pausing continues.
         */
        private fun releaseTextures(view: ShortSimulationTransformation) {
            try {
                view.gl?.let { gl ->
                    // 释放现有纹理
                    gl.glDeleteTextures(1, view.mPagePre.textureIds(), 0)// 上一个
                    gl.glDeleteTextures(1, view.mPageCur.textureIds(), 0)// 当前
                    gl.glDeleteTextures(1, view.mPageNext.textureIds(), 0)// 下一个
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // 强制更新标记
    private var needsRender = false

    /**
     * Set in onSurfaceChanged only for a positive width and height, and read by releaseTextures.
     */
    private var gl: GL10? = null

    // 存储当前页面
    var currentModel: ShortPageLocation? = null

    // 存储上一页面
    var prevModel: ShortPageLocation? = null

    // 存储下一页面
    var nextModel: ShortPageLocation? = null

    init {
        // 设置渲染器
        setRenderer(this)// 设置渲染器
        // Because of this mode, every visible change must end in requestRender, which
        // onFlipStateChanged always issues.
        renderMode = RENDERMODE_WHEN_DIRTY// 设置渲染模式，只有请求渲染时才渲染
        val config = Bitmap.Config.ARGB_8888
        // The three pages are created once here and reused by every CurlRenderer built later in
        // onBitmapSizeChanged.
        mPagePre = CurlPage(BITMAP_SIZE, config)
        mPageCur = CurlPage(BITMAP_SIZE, config)
        mPageNext = CurlPage(BITMAP_SIZE, config)
    }

    /** 位图大小变化时的处理 */
    override fun onBitmapSizeChanged(w: Int, h: Int) {
        // A new renderer is built for each size, holding the same three pages, and the previous
        // renderer and its callback are replaced.
        mFlipPage = CurlRenderer(w, h, mPagePre, mPageCur, mPageNext)

        initPages()

        // All three slots start with the same background bitmap until a finished flip passes real
        // page bitmaps in.
        mFlipPage?.setBitmaps(bgBitmap, bgBitmap, bgBitmap)
        mFlipPage?.setAnimationCallback(
            object : AnimationCallback {
                override fun onStart() {
                    mAnimRunning = true
                    // Passing false clears needsRender but still requests a frame, so the curl
                    // starts drawing at once.
                    onFlipStateChanged(false)
                }

                override fun onEnd(isFinished: Boolean) {
                    // 第一步，更新动画状态
                    mAnimRunning = false

                    // A cancelled or unfinished flip only clears mAnimRunning, and the bitmaps
                    // keep their slots.
                    if (isFinished) {
                        // Forward rotation: previous takes current, current takes next, and the
                        // old previous is recycled into next, so (A,B,C) becomes (B,C,A) before
                        // next may be replaced.
                        if (isFlipNextPage) {
                            // 交换位图
                            val preBitmap = this@ShortSimulationTransformation.preBitmap
                            this@ShortSimulationTransformation.preBitmap =
                                this@ShortSimulationTransformation.curBitmap
                            this@ShortSimulationTransformation.curBitmap =
                                this@ShortSimulationTransformation.nextBitmap
                            this@ShortSimulationTransformation.nextBitmap = preBitmap

                            // Outside ShortActivity the recycled old previous bitmap stays in the
                            // next slot. Either way, only the next slot is handed to the renderer
                            // and the other two are passed as null.
                            if (context is ShortActivity) {
                                this@ShortSimulationTransformation.nextBitmap =
                                    (this@ShortSimulationTransformation
                                        .context as ShortActivity).binding.readerView.nextBitmap
                            }

                            // 更新bitmap
                            mFlipPage?.setBitmaps(null, null, nextBitmap)
                        } else {
                            // Backward rotation mirrors the forward one, so (A,B,C) becomes
                            // (C,A,B). Previous is then refilled from the reader view, or set to
                            // null when the activity has no currentPage.
                            val nextBitmap = this@ShortSimulationTransformation.nextBitmap
                            this@ShortSimulationTransformation.nextBitmap =
                                this@ShortSimulationTransformation.curBitmap
                            this@ShortSimulationTransformation.curBitmap =
                                this@ShortSimulationTransformation.preBitmap
                            this@ShortSimulationTransformation.preBitmap = nextBitmap

                            // The renderer receives the new previous bitmap only when the host is
                            // ShortActivity. Otherwise the fields rotate without setBitmaps being
                            // called.
                            if (context is ShortActivity) {
                                this@ShortSimulationTransformation.preBitmap =
                                    if ((context as ShortActivity).currentPage == null) null
                                    else (this@ShortSimulationTransformation
                                        .context as ShortActivity).binding.readerView.preBitmap
                                // 更新bitmap
                                mFlipPage?.setBitmaps(preBitmap, null, null)
                            }
                        }
                    }
                }

                override fun onCancel() = Unit
            }
        )
    }

    /**
     * 页面滑动监听
     *
     * @param move
     * @return
     */
    fun canFlipPage(move: Float): Boolean {
        // Returns false until onBitmapSizeChanged has built a renderer. After that, the renderer
        // decides from move whether it falls in its corner region.
        return mFlipPage?.isInCornerRegion(move) ?: false
    }

    public override fun onDrawPage(width: Int, height: Int) {
        // createBackground runs before the renderer is rebuilt, and the rebuilt renderer then
        // receives bgBitmap for all three pages.
        this.createBackground(width, height)
        this.onBitmapSizeChanged(width, height)
    }

    override fun onDrawFrame(gl: GL10?) {
        try {
            // Frames before the GL state is ready are skipped entirely, leaving needsRender set
            // for a later frame.
            if (!isGlReady(gl)) {
                return
            }

            // 设置清屏颜色
            val theme = ShortTheme.backgroundColor
            // Each channel in 0..255 is scaled to 0..1, so a red of 128 gives about 0.502. The
            // theme color is reread every frame and replaces the black set in onSurfaceCreated.
            gl!!.let {
                it.glClearColor(
                    Color.red(theme) / 255.0f,
                    Color.green(theme) / 255.0f,
                    Color.blue(theme) / 255.0f,
                    Color.alpha(theme) / 255.0f
                )
                it.glClear(GL10.GL_COLOR_BUFFER_BIT or GL10.GL_DEPTH_BUFFER_BIT)
                // Resets the matrix left in GL_MODELVIEW by onSurfaceChanged, so the renderer
                // starts from identity each frame.
                it.glLoadIdentity()
                if (mFlipPage != null) {
                    // A failure inside the renderer is logged on its own, so the needsRender reset
                    // below still runs.
                    try {
                        mFlipPage?.onDrawFrame(it)
                    } catch (e: Exception) {
                        Logger.error("SimulationTransformation", "OpenGL绘制异常", e)
                    }
                }
            }

            // 动画完成后重置渲染状态
            if (needsRender) {
                // After a surface change sets needsRender, the first frame clears it and requests
                // one more frame. That second frame sees false, and drawing stops until the next
                // request.
                needsRender = false
                onFlipStateChanged(false)
            }
        } catch (e: Exception) {
            Logger.error("SimulationTransformation", "onDrawFrame异常", e)
        }
    }

    // 通知渲染状态变化
    override fun onFlipStateChanged(isRendering: Boolean) {
        // requestRender is issued for both true and false, and the flag only decides whether
        // onDrawFrame schedules one extra frame.
        needsRender = isRendering
        requestRender() // 确保触发渲染
    }

    /**
     * onPause回调中清理相关资源
     */
    override fun onPause() {
        // The deletion is queued before super.onPause, so it is already posted to the GL thread
        // when rendering pauses.
        queueEvent { releaseTextures(this) }
        super.onPause()
    }

    /**
     * Surface 大小改变时的处理
     *
     * @param gl
     * @param width
     * @param height
     */
    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        Logger.debug("Book paint src height change: $height, width: $width")
        // A zero or negative size is only logged, and gl, the surface size, the projection and the
        // renderer keep their previous values.
        if (width > 0 && height > 0) {
            surfaceWidth = width
            surfaceHeight = height
            // Saved before the GL calls, so releaseTextures can use it even if the setup below
            // fails.
            this@ShortSimulationTransformation.gl = gl
            gl?.let { glContext ->
                try {
                    // 设置视口为Surface的实际大小
                    glContext.glViewport(0, 0, width, height)

                    // 按Surface宽高比设置正交投影
                    val ratio = width.toFloat() / height
                    Logger.debug("Book paint src ratio: $ratio")

                    glContext.glMatrixMode(GL10.GL_PROJECTION)
                    glContext.glLoadIdentity()
                    // Orthographic projection sized by the aspect ratio: for 1080x1920 the ratio
                    // is 0.5625, so x spans -0.5625 to 0.5625 while y spans -1 to 1.
                    GLU.gluOrtho2D(glContext, -ratio, ratio, -1f, 1f)

                    // 重置模型视图矩阵
                    glContext.glMatrixMode(GL10.GL_MODELVIEW)
                    glContext.glLoadIdentity()

                    Logger.info(
                        "SimulationTransformation",
                        "Viewport设置完成: ${width}x${height}"
                    )
                } catch (e: Exception) {
                    Logger.error("SimulationTransformation", "OpenGL设置失败", e)
                    // A failed setup returns here, skipping both the renderer resize and
                    // needsRender.
                    return
                }
            }

            // 更新 FlipPage 尺寸
            if (mFlipPage != null) {
                // Skipped when no renderer exists yet, that is, before onBitmapSizeChanged has
                // run.
                mFlipPage?.onSurfaceChanged(width, height)
            }

            // 强制渲染标记
            needsRender = true
        } else {
            Logger.error(
                "SimulationTransformation",
                "无效的Surface尺寸: width=$width, height=$height"
            )
        }
    }

    /**
     * Surface 创建时的处理
     *
     * @param gl
     * @param config
     */
    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        Logger.info("SimulationTransformation", "Surface创建")
        // Set before the GL calls and cleared again if they throw.
        isSurfaceCreated = true

        gl?.let {
            try {
                // 设置着色模式和基本状态
                it.glShadeModel(GL10.GL_SMOOTH)
                it.glClearColor(0.0f, 0.0f, 0.0f, 1.0f)

                // 设置渲染提示和抗锯齿
                it.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST)
                // This second perspective hint overrides the GL_FASTEST one just above, because
                // the last call wins.
                it.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST)
                it.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_NICEST)
                it.glHint(GL10.GL_POLYGON_SMOOTH_HINT, GL10.GL_NICEST)
                it.glEnable(GL10.GL_LINE_SMOOTH)

                // 禁用深度测试和背面剔除
                it.glDisable(GL10.GL_DEPTH_TEST)
                // With depth test and face culling off, both sides of the curled mesh are drawn,
                // in call order.
                it.glDisable(GL10.GL_CULL_FACE)

                Logger.info("SimulationTransformation", "OpenGL初始化完成")
            } catch (e: Exception) {
                Logger.error("SimulationTransformation", "OpenGL初始化失败", e)
                isSurfaceCreated = false
            }
        }
    }

    /** A curl started by the finger is in progress. */
    fun isFlipping(): Boolean = isScroll

    /**
     * The same flag picks the cancel test below: on a forward flip starting at x=500 a finger at
     * 520 cancels, and on a backward flip a finger at 480 does.
     */
    fun isFlipNext(): Boolean = isFlipNextPage

    /** The finger went back far enough from where it started that the curl is undone. */
    fun shouldCancelFlip(x: Float): Boolean =
        if (isFlipNextPage) x > startX else x < startX
}
