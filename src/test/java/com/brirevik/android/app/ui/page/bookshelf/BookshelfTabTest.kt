/*
 * Drives the bookshelf tab under Robolectric after seeding two books from two sides: one on the
 * server shelf through the app's own BookshelfService, and one in Room that is marked as not yet
 * uploaded. Once the shelf tab is open, both titles must show and the server book must be stored
 * in Room. The local book must then reach the server shelf. The cell for b1002 must hold a 3:4
 * cover as wide as the cell, and tapping the cell must start BookActivity with that book's id.
 */
package com.brirevik.android.app.ui.page.bookshelf

import backend.Backend
import com.brirevik.android.app.data.model.SyncBookSelfRequestBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.api.BookshelfService
import com.brirevik.android.app.data.room.entity.Book
import com.brirevik.android.app.data.room.repository.BookDataSource
import com.brirevik.android.app.start.StartSupport
import com.brirevik.android.app.ui.page.book.BookActivity
import com.brirevik.android.app.ui.page.main.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** The bookshelf tab: pulls the stand-in's shelf into Room, pushes local books, opens a book. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class BookshelfTabTest {

    @After
    fun resetBackend() {
        // Runs after every test, so the shelf that this test writes on the server does not carry
        // into later tests.
        Backend.reset()
    }

    @Test
    fun shelfTabPullsAndSyncsTheShelfAndOpensABook() {
        // Everything below needs the app started and logged in, and ShelfStart waits up to 20
        // seconds for that.
        ShelfStart.loggedIn()
        // Built from the app's own ApiFactory, so the test reads and writes the server shelf
        // through the same network setup as the app.
        val shelf = ApiFactory.getInstance().create(BookshelfService::class.java)

        // The shelf as another device left it on the server, and one book added here offline.
        shelf.syncBookshelf(SyncBookSelfRequestBean().apply {
            books = listOf(SyncBookSelfRequestBean.Book().apply {
                bookId = "b1002"; bookSkuId = "sku1002"; bookTitle = "Orchard of Stars"; lastReadTime = "2000"
            })
        }).blockingFirst()
        // isUploadServerSuccess = false marks this book as not on the server yet, which is what
        // lets the later server check show that the tab pushes it.
        BookDataSource.instance.saveBook(Book().apply {
            bookId = "b1001"; bookSkuId = "sku1001"; bookName = "The Lighthouse Keeper"
            isAddBookShelf = true; bookStatus = 1; latestOpenBookTime = "1000"; isUploadServerSuccess = false
        })

        // setup() runs the activity through create, start and resume, so its fragments exist
        // before the tab is selected.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.selectBookshelfTab()
        // The tab switch does not finish at once, so the test polls for up to 10 seconds before it
        // casts the fragment.
        assertTrue(StartSupport.waitFor({ main.getCurrentFragment() is BookshelfFragment }, 10000))
        val fragment = main.getCurrentFragment() as BookshelfFragment
        // The message argument is evaluated before the wait starts, so on failure it shows the
        // texts that were visible at that moment, not at the timeout.
        assertTrue(StartSupport.visibleTexts(main).toString(), StartSupport.waitFor({
            StartSupport.visibleTexts(main).containsAll(listOf("Orchard of Stars", "The Lighthouse Keeper"))
        }, 20000))
        // Pulling the server shelf must also have stored b1002 in Room as a shelf book.
        assertTrue(BookDataSource.instance.isBookOnShelf("b1002"))
        // The local book went up to the server's shelf.
        assertTrue(StartSupport.waitFor({
            // runBlocking lets the coroutine call run inside the plain polling lambda; a null
            // response or missing data becomes an empty list, so the check just fails and is
            // retried.
            runBlocking { shelf.getBookShelfBook(0L, 1, 30) }?.data?.books.orEmpty().map { it.bookId }
                .containsAll(listOf("b1001", "b1002"))
        }, 10000))

        // Each book shows a book-shaped cover (taller than wide, across its cell) above its title.
        val grid = fragment.binding.recycleViewLibrary
        // The test does not fix the adapter's order, so the position is looked up by id. An id
        // that is not found gives -1, and then the !! below throws.
        val index = fragment.mBookshelfAdapter.books.indexOfFirst { it.bookId == "b1002" }
        val cell = grid.findViewHolderForAdapterPosition(index)!!.itemView
        val cover = cell.findViewById<android.view.View>(com.brirevik.android.app.R.id.img_cover)
        // Integer arithmetic with a 3-pixel slack checks width:height = 3:4. A 300-wide cover
        // passes at 400 high (1200 against 1200) or at 401 (1203), but fails at 402 (1206).
        assertTrue("${cover.width}x${cover.height} in ${cell.width}", cover.width == cell.width && Math.abs(cover.height * 3 - cover.width * 4) <= 3)

        // A tap on a book opens it in the reader.
        grid.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        // waitForStarted gives the intent the activity tried to start, or null. The safe calls let
        // a missing start fail on the class-name assertion instead of throwing.
        val started = StartSupport.waitForStarted(main, 5000)
        assertEquals(BookActivity::class.java.name, started?.component?.className)
        assertEquals("b1002", started?.getStringExtra("bookId"))
    }
}
