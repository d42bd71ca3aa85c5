/*
 * Checks that blocking from a book's comment list removes rows. Three comments are posted for book
 * b1003 before the list opens, and the first row's more button opens CommentBlackDialog. Picking
 * the block-comment option takes the list from three rows to two, and picking the block-commenter
 * option then empties it. The last check reads Room's block records and expects two, one for each
 * block made.
 */
package com.brirevik.android.app.ui.page.comment

import backend.Backend
import com.brirevik.android.app.R
import com.brirevik.android.app.data.model.CommentPostBean
import com.brirevik.android.app.data.room.repository.CommentBlackDataSource
import com.brirevik.android.app.start.StartSupport
import com.brirevik.android.app.ui.page.bookshelf.ShelfStart
import com.brirevik.android.app.ui.page.book.work.ReaderWorker
import com.brirevik.android.app.ui.page.comment.adapter.CommentListAdapter
import com.brirevik.android.app.ui.page.comment.dialog.CommentBlackDialog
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
import org.robolectric.shadows.ShadowDialog

/** Block: hiding one comment, then its author, from a book's comment list (Room commentBlack). */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class CommentBlackTest {

    @After
    fun resetBackend() {
        Backend.reset()
    }

    @Test
    fun blockingACommentThenItsAuthorHidesThem() {
        ShelfStart.loggedIn()
        // The comments are posted before any activity is built, so the list's first load already
        // holds all three.
        runBlocking {
            for (text in listOf("First thoughts", "Second thoughts", "Third thoughts")) {
                ReaderWorker.postComment(CommentPostBean().apply { bookId = "b1003"; bookSkuId = "sku1003"; content = text })
            }
        }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        CommentListActivity.start(main, "b1003", "sku1003", "书详书评")
        val activity = Robolectric.buildActivity(CommentListActivity::class.java, StartSupport.waitForStarted(main, 5000)).setup().get()
        val list = (activity.supportFragmentManager.findFragmentById(R.id.fragment_root) as CommentListFragment).binding.rvCommentList
        assertTrue(StartSupport.waitFor({ list.adapter?.itemCount == 3 }, 10000))

        // Always acts on adapter position 0, so each call targets whichever row is first at that
        // moment. last() is taken because ShadowDialog keeps every dialog shown during the test,
        // including the one from the earlier call.
        fun block(option: Int) {
            (list.findViewHolderForAdapterPosition(0) as CommentListAdapter.ItemHolder).binding.tvCommentMore.performClick()
            val dialog = ShadowDialog.getShownDialogs().filterIsInstance<CommentBlackDialog>().last()
            dialog.findViewById<android.view.View>(option)!!.performClick()
        }
        block(R.id.comment_block_comments)
        assertTrue(StartSupport.waitFor({ list.adapter?.itemCount == 2 }, 10000))
        // The blocked first row was "Third thoughts", the last one posted, so it is gone while
        // "Second thoughts" stays.
        assertTrue(StartSupport.waitFor({ StartSupport.visibleTexts(activity).let { "Second thoughts" in it && "Third thoughts" !in it } }, 5000))
        block(R.id.comment_block_commenter)
        // All three comments were posted by the same logged-in user, so blocking the commenter
        // removes the two rows that are left.
        assertTrue(StartSupport.waitFor({ list.adapter?.itemCount == 0 }, 10000))
        assertEquals(2, CommentBlackDataSource.getInstance().queryCommentBlacks()?.size)
    }
}
