package listener

import app.ads.FloatingConfig
import app.ads.PageProgress
import app.ads.UnlockParams
import com.brirevik.android.app.ui.page.book.BookActivityDelegate

/**
 * The reader activity as its views, menus, dialogs and page executor see it (they reach it through
 * their context).
 */
interface IBookActivity {

    /** The kind of reader screen: 0 the book reader. */
    fun type(): Int

    fun getReaderDelegate(): BookActivityDelegate?

    fun runOnUiThread(action: Runnable)

    fun onBookLoaded()

    fun onSeekTo(pageIndex: Int)

    fun onContentRefresh()

    fun onLeftTap(tap: Boolean)

    fun setCurrentPageIndex(index: Int)

    fun notifyPageChanged()

    fun refresh(relayout: Boolean)

    fun onThemeChanged()

    fun onReaderMenuShown()

    fun onReaderMenuDismissed()

    fun onChapterChanged(page: PageProgress, next: PageProgress)

    /** Reads the current chapter again (the error page's retry). */
    fun reloadChapter()

    /** Leaves the reader (the error page's close). */
    fun close()

    /** The lock page asks for the unlock prompt. */
    fun showFloatingConfig(config: FloatingConfig)

    /** The lock page's purchase view asks for an unlock. */
    fun unlockChapter(params: UnlockParams)

    fun onChapterLockClick()

    fun onChapterPageClick()
}
