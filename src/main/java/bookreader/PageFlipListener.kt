package bookreader

import android.view.View
import app.ads.PageProgress

/**
 * Told by the page adapter (BookViewAdapter) as pages are filled and turned: the three page views
 * (previous, current, next) as they are updated, and the position changes, within a chapter or
 * across chapters.
 */
interface PageFlipListener {

    /** The previous page's view was filled. */
    fun onPageScrollStart(view: View?, position: Int, offset: Int)

    /** A jump to another chapter (the contents, a link). */
    fun onChapterJump(from: PageProgress, target: PageProgress)

    /** The current page's view was filled. */
    fun onViewSettled(view: View?, position: Int, offset: Int)

    /** The next page's view was filled. */
    fun onViewScrolled(view: View?, position: Int, offset: Int)

    /** The current position changed (a page turn). */
    fun onPageChanged(current: PageProgress, target: PageProgress)

    /** A jump to a place inside another chapter. */
    fun onChapterJump2(current: PageProgress, target: PageProgress)

    /** A page turn went on into the next or previous chapter. */
    fun onChapterSwitch(current: PageProgress, target: PageProgress)

    /** A turn ended and the pages are in place. */
    fun onPageUpdateFinished()

    fun onPrevPageUpdated(view: View?, position: Int, direction: Int) = onPageScrollStart(view, position, direction)

    fun onCurrentPageUpdated(view: View?, position: Int, direction: Int) = onViewSettled(view, position, direction)

    fun onNextPageUpdated(view: View?, position: Int, direction: Int) = onViewScrolled(view, position, direction)

    fun onChapterChanged(from: PageProgress, target: PageProgress) = onPageChanged(from, target)

    fun onChapterChangedDiscrete(from: PageProgress, target: PageProgress) = onChapterSwitch(from, target)

    fun onChapterJumped(from: PageProgress, target: PageProgress) = onChapterJump(from, target)

    fun onChapterLocated(from: PageProgress, target: PageProgress) = onChapterJump2(from, target)

    fun onFlipEnd() = onPageUpdateFinished()
}
