/*
 * Walks the comment writer for b1002, which starts with no comments, so the empty label shows
 * first. Blank text keeps send disabled with a 0/500 count, and real text enables it. The first
 * send shows CommentGuideLineDialog; after agreeing, the comment appears on screen and is the only
 * comment the backend lists for the book. Last, text typed into a writer that is dismissed unsent
 * shows again in the next writer, which is a new dialog.
 */
package com.brirevik.android.app.ui.page.comment

import android.view.View
import android.widget.EditText
import android.widget.TextView
import backend.Backend
import com.brirevik.android.app.R
import com.brirevik.android.app.start.StartSupport
import com.brirevik.android.app.ui.page.bookshelf.ShelfStart
import com.brirevik.android.app.ui.page.book.work.ReaderWorker
import com.brirevik.android.app.ui.page.comment.dialog.CommentGuideLineDialog
import com.brirevik.android.app.ui.page.comment.dialog.CommentWriteDialog
import com.brirevik.android.app.ui.page.main.MainActivity
import com.brirevik.android.app.ui.page.widget.AppDialogsTest
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog

/**
 * Write a comment from a book's comment list: empty text is refused, the first post asks to agree
 * to the guidelines, then the comment is posted and shows at the top.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class CommentWriteTest {

    @After
    fun resetBackend() {
        Backend.reset()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun writeDialogRefusesEmptyTextThenPostsAfterTheGuidelines() {
        ShelfStart.loggedIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        CommentListActivity.start(main, "b1002", "sku1002", "书详书评")
        val activity = Robolectric.buildActivity(CommentListActivity::class.java, StartSupport.waitForStarted(main, 5000)).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_root) as CommentListFragment
        // The empty label confirms the first load has finished before the writer is opened.
        assertTrue(StartSupport.waitFor({ fragment.binding.tvCommentEmpty.visibility == View.VISIBLE }, 10000))

        fragment.binding.commentInput.performClick()
        val write = ShadowDialog.getShownDialogs().filterIsInstance<CommentWriteDialog>().last()
        val input = write.findViewById<EditText>(R.id.comment_input)!!
        val send = write.findViewById<View>(R.id.comment_send)!!
        // Three spaces count as 0 of 500 and leave send disabled, so whitespace alone is not
        // counted as text.
        input.setText("   ")
        assertFalse(send.isEnabled)
        assertEquals("0/500", write.findViewById<TextView>(R.id.comment_words_count)!!.text.toString())

        input.setText("A fine, quiet book.")
        assertTrue(send.isEnabled)
        // This first send brings up CommentGuideLineDialog; the post itself is checked only after
        // agreeing.
        send.performClick()
        val guide = ShadowDialog.getShownDialogs().filterIsInstance<CommentGuideLineDialog>().last()
        assertTrue(guide.isShowing)
        AppDialogsTest.assertCardTitleFirst(guide, R.id.community_title, R.id.community_agree, R.id.community_disagree)
        val rules = guide.binding
        assertTrue(rules.communityDesc.text.contains(activity.getString(R.string.community_title)))
        rules.communityAgree.performClick()

        assertTrue(StartSupport.waitFor({ StartSupport.visibleTexts(activity).contains("A fine, quiet book.") }, 10000))
        // Reads the comments back from the backend, so the post is checked beyond what the screen
        // shows.
        val posted = runBlocking { ReaderWorker.getCommentList("b1002", limit = 20) }.getOrNull()!!
        assertEquals(listOf("A fine, quiet book."), posted.list.map { it.content })

        // Text left unsent is kept: the writer opened again shows it.
        fragment.binding.commentInput.performClick()
        val draft = ShadowDialog.getShownDialogs().filterIsInstance<CommentWriteDialog>().last()
        draft.findViewById<EditText>(R.id.comment_input)!!.setText("Half a thought")
        // Closes the writer without sending, so the typed text is left unsent.
        draft.dismiss()
        fragment.binding.commentInput.performClick()
        val again = ShadowDialog.getShownDialogs().filterIsInstance<CommentWriteDialog>().last()
        // again !== draft proves this is a fresh dialog, so the text must have been carried over
        // rather than kept in a reused view.
        assertTrue(again !== draft && again.isShowing)
        assertEquals("Half a thought", again.findViewById<EditText>(R.id.comment_input)!!.text.toString())
    }
}
