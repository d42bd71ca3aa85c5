package com.brirevik.android.app.ui.page.shorts.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import com.brirevik.android.app.databinding.LayoutShortRenderLayerViewBinding
import com.brirevik.android.app.ui.page.shorts.ShortActivity
import app.reader.chapter.ShortPageLocation

/**
 * @Description: 页面内容视图
 */
class ShortRenderLayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    /**
     * While paused, guide, intro, animation and redraw calls return without touching the layers.
     */
    private var paused = false
    val binding: LayoutShortRenderLayerViewBinding = LayoutShortRenderLayerViewBinding.inflate(
        LayoutInflater.from(context),
        this,
    )


    var interceptTouch = false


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

    /**
     * Binds content and guide only. Layer visibility is left as it was, unlike showPage.
     */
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
     * Layers are made visible before binding. The paywall is the ui layer's element (type 20), placed
     * under the locked chapter's preview; the layer's own mask stays gone.
     */
    fun showPage(pageModel: ShortPageLocation) {
        this.binding.uiLayer.visibility = VISIBLE;
        this.binding.contentLayer.visibility = VISIBLE;
        this.binding.contentLayer.bindPage(pageModel)
        this.updateGuide(pageModel)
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
     * Throws unless the view is hosted directly in ShortActivity.
     */
    val readerActivity: ShortActivity
        get() {
            if (context !is ShortActivity) {
                throw ClassCastException("此控件仅限在ReaderActivity中使用")
            }
            return context as ShortActivity
        }

    /**
     * While interceptTouch is true, every event, DOWN included, is taken from the children and
     * goes to this view's onTouchEvent.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (interceptTouch) {
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }

}
