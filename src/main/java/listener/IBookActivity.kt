package listener

import app.ads.PageProgress
import com.brirevik.android.app.ui.page.book.BookActivityDelegate

/**
 * The reader activity as its views, menus, dialogs and page executor see it (they reach it through
 * their context).
 */
interface IBookActivity {

    /** The kind of reader screen: 0 the book reader. */
    fun type(): Int

    fun getDelegate(): BookActivityDelegate?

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
}
