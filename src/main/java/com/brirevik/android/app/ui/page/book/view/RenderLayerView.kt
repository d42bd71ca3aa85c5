/*
 * Stacked reader layers in one FrameLayout: content, UI, animation, touch, background and an ad
 * layer. For each page, updatePage decides whether the ad layer alone shows it or the content and
 * UI layers do, and records that choice in renderLayerActive. Most other methods, such as
 * invalidate, guide, pause, resume, stop, bind and release, act on the UI or content layer only
 * while that flag is false. updatePage must therefore run for a page before these calls take
 * effect for it. While interceptTouch is set, this view claims touch events before its child
 * layers see them.
 */
package com.brirevik.android.app.ui.page.book.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import app.ads.PageProgress
import com.brirevik.android.app.databinding.LayoutRenderLayerViewBinding
import com.brirevik.android.app.ui.page.book.BookActivity
import com.brirevik.android.app.ui.page.book.manager.BookManager

/**
 * 视图渲染管理层
 */
class RenderLayerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    // 当前页是否由图片渲染层展示
    private var renderLayerActive = false
    lateinit var binding: LayoutRenderLayerViewBinding
    /**
     * The JvmName rename keeps the generated property setter from clashing on the JVM with the
     * explicit setInterceptTouch method below.
     */
    @set:JvmName("interceptTouchValue")
    var interceptTouch = false

    init {
        binding = LayoutRenderLayerViewBinding.inflate(LayoutInflater.from(context), this)

    }

    /**
     * 判断当前页面模型是否适合使用图片渲染层展示。
     *
     * 判断条件主要包括：
     * - 当前页面缓存是否存在。
     * - 当前页面的 pageIndex == 3。
     * - 当前页面模型关联的章节页面列表中是否包含该页。
     *
     * @param pageModel 页面模型对象，代表待渲染的当前页面。
     * @return 如果应该使用图片渲染层，则返回 `true`；否则返回 `false`。
     */
    fun isRenderable(pageModel: PageProgress) = BookManager.getInstance().let{
            // A page qualifies only if its page buffer exists, its pageIndex equals 3, and the
            // chapter's page list is non-empty with a non-null entry at that page position; every
            // other case returns false.
            val pageBuffer = it.getPage(pageModel.chapterIndex, pageModel.page)

            if (pageBuffer != null) {
                val chapterBuffer = it.getSection(pageModel.chapterIndex)
                val pageList = chapterBuffer?.pageList
                if(pageBuffer.pageIndex == 3 && pageList!=null && pageList.isNotEmpty() && pageList[pageModel.page] != null){
                    return@let true
                }
            }
            return@let false
        }

    fun reset(){
        binding.uiLayer.reset()
        binding.adLayer.reset()
    }

    /**
     * Unlike updatePage, this always binds the content layer whatever the flag says, and it leaves
     * layer visibilities unchanged.
     */
    fun bindPage(pageModel: PageProgress){
        binding.contentLayer.bindPage(pageModel)
        bindLayerPage(pageModel)
    }

    fun invalidateLayer(){
        if (!renderLayerActive){
            binding.contentLayer.invalidate()
        }
    }

    fun showViews(){
        binding.contentLayer.visibility = VISIBLE
        binding.uiLayer.visibility = VISIBLE
        binding.animLayer.visibility = VISIBLE
        binding.touchLayer.visibility = VISIBLE
    }

    fun bindImage(pageModel: PageProgress) {
        binding.adLayer.bindPage(pageModel)
    }

    fun resetOverlay() {
        binding.backgroundLayer.applyBackgroundColor()
    }

    fun getPageMode() = binding.contentLayer.getPageModel()

    /**
     * Throws ClassCastException when the view is hosted by any context other than BookActivity.
     */
    fun getReaderActivity() = if (context is BookActivity) context as BookActivity else throw ClassCastException("此控件仅限在ReaderActivity中使用")

    fun startGuide() {
        if (!renderLayerActive){
            binding.uiLayer.startGuide()
        }
    }

    fun updatePage(pageModel: PageProgress) {
        // The flag is refreshed here, and every flag-gated method called afterwards follows this
        // page's choice.
        renderLayerActive = isRenderable(pageModel)
        if (renderLayerActive){
            // Ad-rendered page: the text and UI layers are hidden so only the ad layer is shown.
            binding.uiLayer.visibility = GONE
            binding.contentLayer.visibility = GONE
            binding.adLayer.visibility = VISIBLE

            bindImage(pageModel)
        }else{
            binding.uiLayer.visibility = VISIBLE
            binding.contentLayer.visibility = VISIBLE
            binding.adLayer.visibility = GONE

            binding.contentLayer.bindPage(pageModel)
            bindLayerPage(pageModel)
        }
    }

    fun pauseLayer() {
        if (!renderLayerActive){
            binding.uiLayer.pause()
        }
    }

    fun resumeLayer() {
        if (!renderLayerActive){
            binding.uiLayer.resume()
        }
    }

    fun updateImage(pageModel: PageProgress) {
        // Rebinds only if the current page is already in ad mode and the given page also
        // qualifies; otherwise nothing changes.
        if (renderLayerActive && isRenderable(pageModel)){
            bindImage(pageModel)
        }
    }

    fun stopLayer() {
        if (!renderLayerActive){
            binding.uiLayer.stop()
        }
    }

    fun bindLayerPage(pageModel: PageProgress) {
        if (!renderLayerActive){
            binding.uiLayer.bindPage(pageModel)
        }
    }

    fun release() {
        if (!renderLayerActive){
            binding.uiLayer.release()
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Returning true takes the gesture away from all child layers for as long as the flag
        // stays set.
        if (interceptTouch){
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    fun setGuideViewVisibility(visibility: Int) {
        binding.uiLayer.setGuideViewVisibility(visibility)
    }

    // Accessors in the form the callers use.
    fun setInterceptTouch(value: Boolean) {
        interceptTouch = value
    }

    fun redraw() {
        invalidateLayer()
    }
}
