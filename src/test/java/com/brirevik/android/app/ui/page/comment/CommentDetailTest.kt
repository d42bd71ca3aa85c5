/*
 * Checks a comment's detail page from end to end. A top comment and one reply are posted for
 * b1001, the comment list is opened through CommentListActivity.start, and tapping its single row
 * starts CommentDetailActivity. The detail's list holds the comment, a reply-count row and the
 * reply, and readsInOrder compares the on-screen rectangles of the avatar, name and text in a row.
 * Sending from CommentWriteDialog then adds a fourth row, and the backend's replies under the top
 * comment's id must be exactly the two reply texts.
 */
package com.brirevik.android.app.ui.page.comment

import android.view.View
import android.widget.EditText
import app.cache.PrefsManager
import backend.Backend
import com.brirevik.android.app.R
import com.brirevik.android.app.data.model.CommentPostBean
import com.brirevik.android.app.start.StartSupport
import com.brirevik.android.app.ui.page.book.PageTurnTest
import com.brirevik.android.app.ui.page.bookshelf.ShelfStart
import com.brirevik.android.app.ui.page.book.work.ReaderWorker
import com.brirevik.android.app.ui.page.comment.dialog.CommentWriteDialog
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

/** A comment and its replies: opened from the book's comment list; a reply is posted to it. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class CommentDetailTest {

    @After
    fun resetBackend() {
        Backend.reset()
    }

    @Test
    fun detailShowsTheCommentWithItsRepliesAndPostsAReply() {
        ShelfStart.loggedIn()
        // Stored before any activity is built, so the value is already in place when the pages
        // start.
        PrefsManager.putValue("community_privacy", true)
        // runBlocking returns the top comment's id, which is the reply's parentId here and the
        // query filter at the end. getOrNull()!! makes a failed post fail the test at once.
        val top = runBlocking {
            val id = ReaderWorker.postComment(CommentPostBean().apply { bookId = "b1001"; bookSkuId = "sku1001"; content = "Who wrote the letters?" }).getOrNull()!!
            ReaderWorker.postComment(CommentPostBean().apply { bookId = "b1001"; bookSkuId = "sku1001"; parentId = id; content = "The first keeper." })
            id
        }

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        CommentListActivity.start(main, "b1001", "sku1001", "书详书评")
        val list = Robolectric.buildActivity(CommentListActivity::class.java, StartSupport.waitForStarted(main, 5000)).setup().get()
        val listFragment = list.supportFragmentManager.findFragmentById(R.id.fragment_root) as CommentListFragment
        // One row only: the reply is not a row of the book's list, only the top comment is.
        assertTrue(StartSupport.waitFor({ listFragment.binding.rvCommentList.adapter?.itemCount == 1 }, 10000))
        listFragment.binding.rvCommentList.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Under Robolectric the row click only records the intent, so the detail activity is built
        // by hand from it.
        val intent = StartSupport.waitForStarted(list, 5000)!!
        val detail = Robolectric.buildActivity(CommentDetailActivity::class.java, intent).setup().get()
        val fragment = detail.supportFragmentManager.findFragmentById(R.id.fragment_root) as CommentDetailFragment
        val rows = fragment.binding.rvCommentList
        // The comment, the reply count row, then the replies.
        assertTrue(StartSupport.waitFor({ rows.adapter?.itemCount == 3 }, 10000))
        assertTrue(StartSupport.visibleTexts(detail).contains("Who wrote the letters?"))
        // A comment reads as written: its avatar at the row's top, the name under it, then the text.
        val readsInOrder = { position: Int ->
            val row = rows.findViewHolderForAdapterPosition(position)!!.itemView
            val at = { id: Int -> PageTurnTest.inWindow(row.findViewById(id)) }
            at(R.id.user_avatar).top - PageTurnTest.inWindow(row).top <= row.paddingTop
                && at(R.id.user_avatar).bottom <= at(R.id.tv_user_name).top && at(R.id.tv_user_name).bottom <= at(R.id.tv_comment_content).top
        }
        // readsInOrder requires the avatar's top to lie within the row's top padding, the avatar
        // to end above the name, and the name to end above the comment text. All three use window
        // coordinates from PageTurnTest.inWindow.
        assertTrue("the comment", readsInOrder(0))
        // The reply at position 2 may be off screen. The list scrolls to it first and waits for
        // its text, so findViewHolderForAdapterPosition can return its holder.
        rows.scrollToPosition(2)
        assertTrue(StartSupport.waitFor({ StartSupport.visibleTexts(detail).contains("The first keeper.") }, 5000))
        assertTrue("its reply", readsInOrder(2))

        fragment.binding.commentInput.performClick()
        val write = ShadowDialog.getShownDialogs().filterIsInstance<CommentWriteDialog>().last()
        write.findViewById<EditText>(R.id.comment_input)!!.setText("Or the one before her.")
        write.findViewById<View>(R.id.comment_send)!!.performClick()
        // Four rows: the comment, the count row and the two replies.
        assertTrue(StartSupport.waitFor({ rows.adapter?.itemCount == 4 }, 10000))
        rows.scrollToPosition(2)
        assertTrue(StartSupport.waitFor({ StartSupport.visibleTexts(detail).contains("Or the one before her.") }, 5000))
        // The replies are compared as sets, so the order the backend returns them in does not
        // affect the check.
        val replies = runBlocking { ReaderWorker.getCommentList("b1001", limit = 20, parentId = top) }.getOrNull()!!
        assertEquals(setOf("The first keeper.", "Or the one before her."), replies.list.map { it.content }.toSet())
    }
}
