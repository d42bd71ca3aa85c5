/*
 * Handles a tab tap in a style-5 bookstore section. It stores the tapped index in the
 * AtomicInteger it shares with that section's more button, points the book adapter's report
 * parameters and book list at that tab, then logs a click and an exposure page view. The more
 * button reads the same AtomicInteger, so the tab chosen here decides which tab the more page
 * opens on.
 */
package com.brirevik.android.app.ui.page.bookstore.adapter

import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.data.model.BookstoreChildNodeBean
import com.brirevik.android.app.data.model.BookstoreDataBean
import java.util.concurrent.atomic.AtomicInteger

internal class Style5TabSelectListener(
    private val selectPosition: AtomicInteger,
    private val bookstoreFiveBookAdapter: StyleFiveBookAdapter,
    private val adapter: TopTabAdapter,
    private val childNodes: List<BookstoreChildNodeBean?>,
    private val bookstoreChildNodes: ArrayList<BookstoreChildNodeBean>,
    private val item: BookstoreDataBean
) : StyleFiveAndEightTabAdapter.OnTabSelectedListener {
    override fun onTabSelected(position: Int) {
        selectPosition.set(position)
        bookstoreFiveBookAdapter.setReportParams(
            adapter.mSlideTitle,
            adapter.pageIndex,
            childNodes[position]?.name,
            position,
            adapter.mFirstSource
        )
        // The tapped index picks books from bookstoreChildNodes, which holds only nodes that had
        // books. The name comes from childNodes, the unfiltered list.
        bookstoreFiveBookAdapter.setBooks(
            bookstoreChildNodes[position]?.getBooks(item.recommendSource)
        )
        val singleton = BehaviorLocalManager.singleton()
        // Both reports are 1-based, so tab index 0 is sent as "1".
        singleton.pageClick(
            childNodes[selectPosition.get()]!!.name,
            "",
            (position + 1).toString()
        )
        val singleton1 = BehaviorLocalManager.singleton()
        singleton1.pageView(
            childNodes[selectPosition.get()]!!.name,
            "",
            (position + 1).toString(),
            isExposure = true
        )
    }
}
