/*
 * Stack of page layers (background, content, UI guide, animation, touch and book-end mask) that
 * shows one ShortPageLocation. Binding a page pushes it into the content layer and the guide, and
 * showPage also decides whether the book-end mask appears by looking the page up in ShortManager.
 * Intro, guide, redraw and animation-stop calls return early while paused is set, and
 * interceptTouch lets the owner swallow every touch before any layer sees it.
 */
package com.brirevik.android.app.ui.page.shorts.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import com.brirevik.android.app.databinding.LayoutShortRenderLayerViewBinding
import com.brirevik.android.app.ui.page.shorts.ShortActivity
import com.brirevik.android.app.ui.page.shorts.manager.ShortManager
import logging.Logger
import app.reader.chapter.ShortPageLocation

/**
 * @Description: 页面内容视图
 */
class ShortRenderLayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    /**
     * When true, intro, guide, redraw and animation-stop calls return early, while bindPage and
     * showPage still bind content.
     */
    private var paused = false
    val binding: LayoutShortRenderLayerViewBinding = LayoutShortRenderLayerViewBinding.inflate(
        LayoutInflater.from(context),
        this,
    )


    /**
     * When true, onInterceptTouchEvent takes every event, so no child layer receives touches.
     */
    var interceptTouch = false


    /**
     * Reads the page currently bound to the content layer.
     */
    val pageMode: ShortPageLocation
        get() = binding.contentLayer.pageModel


    fun clearPage() {
        binding.uiLayer.clear()
    }

    fun playIntro() {
        if (paused) return;
        binding.uiLayer.playIntro()
    }


    fun onPageEvent(viewState: ShortPageLocation) {
    }

    fun bindPage(pageModel: ShortPageLocation ){
        this.binding.contentLayer.bindPage(pageModel)
        this.updateGuide(pageModel)
    }

    fun invalidatePage() {
        if (paused) return;
        binding.contentLayer.invalidate();
    }

    fun showAll() {
        this.binding.contentLayer.visibility = VISIBLE;
        binding.uiLayer.visibility = VISIBLE;
        binding.animLayer.visibility = VISIBLE;
        binding.touchLayer.visibility = VISIBLE;
    }

    fun preparePage(pageModel: ShortPageLocation) {
    }

    /**
     * Unlike bindPage, this also makes the UI and content layers visible and updates the book-end
     * mask.
     */
    fun showPage(pageModel: ShortPageLocation) {
        this.binding.uiLayer.visibility = VISIBLE;
        this.binding.contentLayer.visibility = VISIBLE;
        this.binding.contentLayer.bindPage(pageModel)
        this.updateGuide(pageModel)
        updateBookEndMask(pageModel)
    }

    fun resetHeaderFooter() {
        this.binding.backgroundLayer.applyTheme()
        binding.bookEndMask.applyTheme()
    }

    fun stopGuide() {
        if (paused) return;
        binding.uiLayer.stopGuide()
    }

    fun startGuide() {
        if (paused) return;
        binding.uiLayer.startGuide()
    }

    fun setGuideViewVisibility(visibility: Int) {
        this.binding.uiLayer.setGuideViewVisibility(visibility)
    }

    fun updateGuide(pageModel: ShortPageLocation) {
        if (paused) return;
        this.binding.uiLayer.updateGuide(pageModel)
    }

    fun refreshGuide() {
        if (paused) return;
        this.binding.uiLayer.refreshGuide()
    }

    fun stopAnimation() {
        if (paused) return;
        this.binding.uiLayer.stopAnimation()
    }

    /**
     * Throws ClassCastException whenever the view's context is not itself a ShortActivity.
     */
    val readerActivity: ShortActivity
        get() {
            if (context !is ShortActivity) {
                throw ClassCastException("此控件仅限在ReaderActivity中使用")
            }
            return context as ShortActivity
        }

    /**
     * 更新书末尾遮罩显示状态
     */
    private fun updateBookEndMask(pageModel: ShortPageLocation) {
        // The mask shows only when ShortManager holds this page loaded with at least one paragraph
        // of type 20; a missing or unloaded page hides it.
        val manager = ShortManager.getInstance()
        val shortPageBuf = manager.getPageByNumber(
            pageModel.bookTitle,
            pageModel.chapterIndex,
            pageModel.pageNumber
        )

        // 判断是否为最后一页
        if (shortPageBuf != null && shortPageBuf.isLoaded &&
                shortPageBuf.paragraphs.any { it.type == 20 }) {
            // 显示书末尾遮罩
            binding.bookEndMask.visibility = VISIBLE
            // The mask sells the locked chapter its paragraph stands for, not the page's chapter.
            val maskModel = ShortPageLocation(pageModel.pageIndex).also {
                // With several type-20 paragraphs, the last one decides the chapter; page index,
                // total pages and title come from the shown page.
                it.chapterIndex = shortPageBuf.paragraphs.last { p -> p.type == 20 }.chapterNumber
                it.totalPages = pageModel.totalPages
                it.bookTitle = pageModel.bookTitle
            }
            binding.bookEndMask.bindData(maskModel, shortPageBuf.text)
            Logger.info("ShortRenderLayerView", "Showing book end mask for page ${pageModel.pageNumber}, bookSkuId=${shortPageBuf.text}")
        } else {
            // 隐藏书末尾遮罩
            binding.bookEndMask.visibility = GONE
        }
    }

    /**
     * interceptTouch overrides normal ViewGroup interception; with it off, FrameLayout decides.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (interceptTouch) {
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }

}
