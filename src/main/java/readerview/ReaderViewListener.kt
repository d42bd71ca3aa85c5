package readerview

import android.view.View
import com.brirevik.android.app.data.room.entity.Chapter

/**
 * The reader view that BookActivity drives: the page view (BookView) or the vertical view
 * (BookVerticalView). The activity keeps one of them as its current view and calls it through this.
 */
interface ReaderViewListener {

    fun setViewSizeChangeListener(listener: SizeChangeListener)

    fun getChapter(chapterNumber: Int): Chapter?

    fun setLayerVisibility(visible: Boolean)

    fun onDataChanged()

    fun onCancel() {
    }

    fun onLoadFinished() {
    }

    fun onChapterLoaded(from: Int, to: Int) {
    }

    fun onTransitionProgress(fromIndex: Int, toIndex: Int, progress: Float) {
    }

    fun setScrollEnabled(enable: Boolean) {
        (this as? View)?.isEnabled = enable
    }

    fun setInteractive(interactive: Boolean) {
        (this as? View)?.isClickable = interactive
    }

    fun setLoading(loading: Boolean) {
        (this as? View)?.alpha = if (loading) 0.5f else 1f
    }

    fun onFlipStart() {
    }

    fun onFlipCancelled() {
        refresh()
    }

    fun onScrollStarted(chapter: Int, offset: Float) {
    }

    fun onScrollOffsetChanged(chapter: Int, offset: Float) {
    }

    fun refresh() {
        (this as? View)?.invalidate()
    }

    fun refreshLockState(locked: Boolean) {
        refresh()
    }

    fun reset() {
        (this as? View)?.scrollTo(0, 0)
        refresh()
    }
}
