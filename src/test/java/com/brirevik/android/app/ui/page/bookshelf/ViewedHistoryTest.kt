/*
 * Checks the reading-history screen. The first test saves three shelf books with increasing open
 * times and marks only two of them as opened in the reader. It opens the history from the shelf
 * tab and expects just those two titles, newest first. It then checks the row layout in window
 * coordinates and that tapping the top row starts BookActivity. The second test saves a book with
 * a much later open time so it heads the list, and opens it from the history in a real
 * BookActivity. It waits for the reader to rewrite the book's open time and checks that the book
 * is still on the shelf.
 */
package com.brirevik.android.app.ui.page.bookshelf

import com.brirevik.android.app.R
import com.brirevik.android.app.data.room.entity.Book
import com.brirevik.android.app.data.room.repository.BookDataSource
import com.brirevik.android.app.start.StartSupport
import com.brirevik.android.app.ui.page.book.BookActivity
import com.brirevik.android.app.ui.page.book.PageTurnTest
import com.brirevik.android.app.ui.page.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** Reading history: opened from the shelf tab, the books read, newest first; a tap opens one. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ViewedHistoryTest {

    @Test
    fun historyListsBooksReadNewestFirstAndOpensOne() {
        ShelfStart.loggedIn()
        // Two books opened in the reader at different times, one only added to the shelf.
        val read = mapOf("b1001" to "The Lighthouse Keeper", "b1002" to "Orchard of Stars", "b1003" to "Unopened")
        // The index goes into the open time, so b1001 gets 1700000000000, b1002 gets 1700000000001
        // and b1003 gets 1700000000002. Of the two opened books, b1002 is therefore the newer one.
        read.entries.forEachIndexed { i, (id, title) ->
            BookDataSource.instance.saveBook(Book().apply {
                // The sku is derived from the id, so b1001 becomes sku1001.
                bookId = id; bookSkuId = id.replace("b", "sku"); bookName = title; bookStatus = 1
                // b1003 is on the shelf but was never opened, so it must not appear in the
                // history.
                isOpenedReader = id != "b1003"; isAddBookShelf = true; latestOpenBookTime = "170000000000$i"
            })
        }

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.selectBookshelfTab()
        // Waits for the fragment's view, not just the fragment, because the binding used on the
        // next line needs the view to exist.
        assertTrue(StartSupport.waitFor({ (main.getCurrentFragment() as? BookshelfFragment)?.view != null }, 10000))
        (main.getCurrentFragment() as BookshelfFragment).binding.imgViewed.performClick()
        // Robolectric records the start but does not launch the activity, so the captured intent
        // is used to build the history activity by hand.
        val intent = StartSupport.waitForStarted(main, 5000)!!
        val history = Robolectric.buildActivity(ViewedHistoryActivity::class.java, intent).setup().get()

        // Keeping only the seeded titles stops other labels on screen from affecting the order
        // check. Because "Unopened" must be missing, the expected list has two entries.
        val titles = StartSupport.visibleTexts(history).filter { it in read.values }
        assertEquals(listOf("Orchard of Stars", "The Lighthouse Keeper"), titles)
        // A row: the title beside the cover, status · progress on one line under it.
        val row = history.binding.recycleView.findViewHolderForAdapterPosition(0)!!.itemView
        // Each view is mapped through PageTurnTest.inWindow, and the results are compared below by
        // their left, top, right and bottom.
        val (cover, title, status, progress) = listOf(R.id.img_cover, R.id.tv_title, R.id.tv_complete_status, R.id.tv_progress)
            .map { PageTurnTest.inWindow(row.findViewById(it)) }
        // title.top < cover.bottom means the title starts within the cover's height, so it sits
        // beside the cover and not under it.
        assertTrue("title beside the cover", title.left >= cover.right && title.top < cover.bottom)
        // Progress must start right of the status and overlap its vertical span, so the two share
        // one line.
        assertTrue("status · progress on one line", progress.left > status.right && progress.top < status.bottom)
        assertEquals("a novel has no Shorts tag", android.view.View.GONE, row.findViewById<android.view.View>(R.id.tv_shorts_tag).visibility)
        // Row 0 is the newest opened book, b1002, so the started intent must carry that id.
        history.binding.recycleView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val started = StartSupport.waitForStarted(history, 5000)
        assertEquals(BookActivity::class.java.name, started?.component?.className)
        assertEquals("b1002", started?.getStringExtra("bookId"))
    }

    /** A book on the shelf, opened again from the history, stays on the shelf. */
    @Test
    fun bookOpenedFromHistoryStaysOnShelf() {
        ShelfStart.loggedIn()
        // Read last, so it heads the history over the rows an earlier test left in the database.
        BookDataSource.instance.saveBook(Book().apply {
            bookId = "b1001"; bookSkuId = "sku1001"; bookName = "The Lighthouse Keeper"; bookStatus = 1
            // 1800000000000 is greater than the 170000000000x times used above, so this row sorts
            // first even if those rows are still stored.
            isOpenedReader = true; isAddBookShelf = true; latestOpenBookTime = "1800000000000"
        })
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Built without an intent, because this test does not go through the shelf tab.
        val history = Robolectric.buildActivity(ViewedHistoryActivity::class.java).setup().get()
        // The list loads asynchronously, so the test waits for a holder at position 0 before it
        // clicks.
        assertTrue(StartSupport.waitFor({ history.binding.recycleView.findViewHolderForAdapterPosition(0) != null }, 10000))
        history.binding.recycleView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // A real reader is built from the captured intent so that it opens the book and writes it
        // back to Room.
        val reader = Robolectric.buildActivity(BookActivity::class.java, StartSupport.waitForStarted(history, 5000)).setup().get()
        assertTrue("the reader saved the book", StartSupport.waitFor({
            // The reader counts as having saved the book once the open time differs from the
            // seeded value. The wait allows up to 60 seconds.
            BookDataSource.instance.findBookById("b1001")?.latestOpenBookTime != "1800000000000" }, 60000))
        reader.finish()
        // The save the reader made must keep the shelf flag set.
        assertTrue(BookDataSource.instance.findBookById("b1001")!!.isAddBookShelf)
        main.finish()
    }
}
