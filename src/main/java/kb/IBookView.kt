package kb

import android.view.View
import com.brirevik.android.app.data.room.entity.Chapter
import readerview.SizeChangeListener

/**
 * The short reader's view, page mode (ShortView) or vertical mode (ShortVerticalView). ShortActivity
 * keeps the one in use and drives it through this; each view overrides what it handles.
 */
interface IBookView {

    fun setViewSizeChangeListener(listener: SizeChangeListener)

    fun getChapter(chapterNumber: Int): Chapter? = getChapterAt(chapterNumber)

    fun getChapterAt(index: Int): Chapter? = null

    /** Font size changed: lay the pages out again at the given page and progress. */
    fun onFontSizeChanged(type: Int, pageNumber: Int, progress: Float) {
        reloadLayout()
    }

    /** Line spacing changed. */
    fun onLineSpacingChanged(pageNumber: Int, progress: Float) {
        reloadLayout()
    }

    /** Font type changed. */
    fun onFontTypeChanged(pageNumber: Int, progress: Float) {
        reloadLayout()
    }

    fun reloadLayout() {
        (this as? View)?.requestLayout()
    }

    fun redraw() {
        (this as? View)?.invalidate()
    }

    fun setTouchEnabled(enabled: Boolean) {
        setInteractionEnabled(enabled)
    }

    fun setInteractionEnabled(enabled: Boolean) {
        (this as? View)?.isEnabled = enabled
    }

    fun setVisible(visible: Boolean) {
        (this as? View)?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    fun showError(show: Boolean) {
        // Hiding the error (false) shows the book again.
        setVisible(!show)
    }

    fun onBookViewCreated() {}

    fun onBookViewDestroyed() {}

    fun onBookViewStopped() {}

    fun onBookViewScroll(scrollX: Int, scrollY: Int) {}

    fun onTransitionEnd() {}

    fun onRefreshRequested() {
        redraw()
    }

    fun onRefresh() {
        onRefreshRequested()
    }

    fun onStyleChanged() {
        redraw()
    }

    fun onDataChanged() {
        redraw()
    }

    fun onScrollProgress(targetSkuId: Int, targetChapterNumber: Float) {}

    fun onSlideProgress(targetSkuId: Int, targetChapterNumber: Int, targetPageNumber: Float) {}

    fun onSlideEnabledChanged(enable: Boolean) {}

    fun openChapterWithOffset(chapterNumber: Int, offset: Int) {}

    fun onRenderDone() {}

    fun onPageScroll(skuId: Int, progress: Float) {}

    fun stopRenderLayer() {}

    fun cancelLoading() {}

    fun onScrollUpRequested() {}

    fun onLoadNextRequested() {}

    fun onLoadPrevRequested() {}

    fun onPageSlideEnd() {}

    fun init(first: Int, last: Int) {}

    fun onFlipStart() {}

    fun onPageScrollProgress(position: Int, progress: Float) {}

    fun onFlipScrollProgress(position: Int, progress: Float) {}

    fun onPageScrollProgressAt(position: Int, maxSize: Int, progress: Float) {}
}
