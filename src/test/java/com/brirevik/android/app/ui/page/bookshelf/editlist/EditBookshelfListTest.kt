/*
 * Checks the shelf editor's select-all-and-remove path against both Room and the server. Two shelf
 * books are saved locally and pushed with BookshelfSync. The shelf tab is opened only after the
 * server reports both. The editor is built from the intent that the edit button started,
 * everything is selected from the toolbar, and the books are removed. The test then waits for the
 * editor to finish. Finally the server shelf and Room must both lack the books, and the shelf
 * fragment must show its empty state in place of the grid.
 */
package com.brirevik.android.app.ui.page.bookshelf.editlist

import android.view.View
import app.bookshelf.BookshelfSync
import backend.Backend
import com.brirevik.android.app.R
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.api.BookshelfService
import com.brirevik.android.app.data.room.entity.Book
import com.brirevik.android.app.data.room.repository.BookDataSource
import com.brirevik.android.app.start.StartSupport
import com.brirevik.android.app.ui.page.bookshelf.ShelfStart
import com.brirevik.android.app.ui.page.bookshelf.BookshelfFragment
import com.brirevik.android.app.ui.page.main.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** Edit the shelf: opened from the shelf tab, select all, remove locally and on the stand-in. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class EditBookshelfListTest {

    @After
    fun resetBackend() {
        // Clears the server shelf changes made by the sync and the removal, so later tests start
        // from their own setup.
        Backend.reset()
    }

    /**
     * Reads the server shelf's ids; a null response or missing data gives an empty list, so the
     * function can be polled without throwing.
     */
    private fun serverShelf(): List<String> = runBlocking {
        ApiFactory.getInstance().create(BookshelfService::class.java).getBookShelfBook(0L, 1, 30)
    }?.data?.books.orEmpty().map { it.bookId }

    @Test
    fun selectAllAndRemoveEmptiesTheShelfHereAndOnTheServer() {
        ShelfStart.loggedIn()
        // Each pair becomes a Book whose id and sku share the number, so 1001 gives b1001 and
        // sku1001.
        val books = listOf("1001" to "The Lighthouse Keeper", "1002" to "Orchard of Stars").map { (n, title) ->
            Book().apply { bookId = "b$n"; bookSkuId = "sku$n"; bookName = title; isAddBookShelf = true; bookStatus = 1 }
        }
        BookDataSource.instance.saveBooks(books)
        // Without this push the server shelf would start empty, and the final empty-list check
        // would prove nothing.
        BookshelfSync.syncBookshelf2(books)
        assertTrue(StartSupport.waitFor({ serverShelf().size == 2 }, 10000))

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.selectBookshelfTab()
        assertTrue(StartSupport.waitFor({ (main.getCurrentFragment() as? BookshelfFragment)?.view != null }, 10000))
        val shelf = main.getCurrentFragment() as BookshelfFragment
        // Waits until the adapter holds both books, so the edit screen opens with a loaded shelf.
        assertTrue(StartSupport.waitFor({ shelf.mBookshelfAdapter.itemCount == 2 }, 10000))
        shelf.binding.imgEdit.performClick()
        val intent = StartSupport.waitForStarted(main, 5000)!!
        val edit = Robolectric.buildActivity(EditBookshelfListActivity::class.java, intent).setup().get()
        assertEquals(2, edit.binding.recyclerView.adapter!!.itemCount)

        // fl_right in the toolbar selects every book, and after it the remove label counts the
        // selection.
        edit.binding.toolbar.findViewById<View>(R.id.fl_right).performClick()
        // The label is the remove string followed by the count in brackets, so two selected books
        // add " (2)".
        assertEquals(edit.getString(R.string.book_shelf_edit_list_remove) + " (2)", edit.binding.removeText.text.toString())
        edit.binding.removeText.performClick()
        // The editor finishing marks the end of the removal, so the server and Room checks come
        // after it.
        assertTrue(StartSupport.waitFor({ edit.isFinishing }, 10000))

        // An exactly empty list, not just a shorter one, shows that both books left the server
        // shelf.
        assertEquals(emptyList<String>(), serverShelf())
        assertFalse(BookDataSource.instance.isBookOnShelf("b1001"))
        assertFalse(BookDataSource.instance.isBookOnShelf("b1002"))
        // Back on the shelf, the books are gone and the empty shelf shows its empty state.
        assertTrue(StartSupport.waitFor({ shelf.binding.llNoLibrary.visibility == View.VISIBLE }, 5000))
        // When the empty state shows, the grid is hidden as well as emptied.
        assertEquals(View.GONE, shelf.binding.recycleViewLibrary.visibility)
    }
}
