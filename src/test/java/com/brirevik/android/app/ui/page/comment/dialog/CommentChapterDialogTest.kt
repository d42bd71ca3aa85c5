/*
 * Checks CommentChapterDialog against comments posted at three levels for b1001. There is one
 * book-wide comment, one chapter comment with a reply, and three paragraph comments: two on p3 and
 * one on p2. With chapter b1001-c1 stored and BookManager set to chapter 1, the dialog with no
 * paragraphId lists only the chapter comment, and opening that comment shows
 * CommentChapterDetailDialog. The same dialog with paragraphId p3 lists p3's two comments. The
 * bubble counts from getParagraphBubble must agree with the paragraph comments.
 */
package com.brirevik.android.app.ui.page.comment.dialog

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.brirevik.android.app.R
import com.brirevik.android.app.data.model.CommentPostBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.api.CommentService
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.data.room.repository.ChapterRepository
import com.brirevik.android.app.start.StartSupport
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.book.work.ReaderWorker
import com.brirevik.android.app.ui.page.bookshelf.ShelfStart
import com.brirevik.android.app.ui.page.book.PageTurnTest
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
 * Chapter and paragraph comments of the chapter open in the reader: the chapter dialog lists the
 * chapter's comments, the paragraph dialog those of one paragraph, and a comment opens in the
 * detail dialog; the paragraphs' comment counts come from the same comments.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class CommentChapterDialogTest {

    @After
    fun resetBackend() {
        Backend.reset()
    }

    /**
     * Any chapter, paragraph or parent left out is passed as an empty string. getOrNull()!! fails
     * the test on a failed post and returns the new comment's id, so it can be used as a parent.
     */
    private fun post(text: String, chapter: String = "", paragraph: String = "", parent: String = "") = runBlocking {
        ReaderWorker.postComment(CommentPostBean().apply {
            bookId = "b1001"; bookSkuId = "sku1001"; content = text; chapterId = chapter; paragraphId = paragraph; parentId = parent
        }).getOrNull()!!
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun chapterAndParagraphDialogsListTheirOwnComments() {
        ShelfStart.loggedIn()
        post("The whole book is lovely.")
        val chapterComment = post("Chapter one sets the scene.", "b1001-c1")
        post("Agreed.", parent = chapterComment)
        post("One hundred and twelve steps!", "b1001-c1", "p3")
        post("I counted them too.", "b1001-c1", "p3")
        post("Grey sky, white tower.", "b1001-c1", "p2")
        // The reader is on chapter 1 of the book.
        ChapterRepository.getInstance().insert(Chapter().apply { id = "b1001-c1"; bookSkuId = "sku1001"; chapterNumber = 1 })
        // The Chapter row and BookManager's fields are both set before any dialog exists, since
        // each dialog is built from the activity alone.
        BookManager.getInstance().apply { bookId = "b1001"; bookSkuId = "sku1001"; chapterNumber = 1 }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        val chapter = CommentChapterDialog(main).apply { show() }
        val rows = chapter.findViewById<RecyclerView>(R.id.rv_comment_list)!!
        // One row only: the paragraph comments carry chapter b1001-c1 too, yet they are not
        // listed, and neither are the book-wide comment or the reply.
        assertTrue(StartSupport.waitFor({ rows.adapter?.itemCount == 1 }, 10000))
        // The loading spinner is gone once the comments are there.
        assertFalse(chapter.findViewById<View>(R.id.loading_view)!!.isShown)
        // The title is the count, a space, then the comments string, so with one comment it starts
        // with "1 ".
        assertEquals("1 " + main.getString(R.string.comment_comments), chapter.findViewById<TextView>(R.id.comment_title)!!.text.toString())
        rows.findViewHolderForAdapterPosition(0)!!.itemView.let {
            assertTrue(StartSupport.waitFor({ (it.findViewById<TextView>(R.id.tv_comment_content)).text == "Chapter one sets the scene." }, 2000))
            // On the sheet's card, the row's time above the input bar.
            AppDialogsTest.assertCardTitleFirst(chapter, R.id.comment_title)
            // In window coordinates, the row's time must end no lower than the top of the input
            // bar, so the bar does not cover it.
            assertTrue(PageTurnTest.inWindow(it.findViewById<View>(R.id.tv_comment_time)).bottom
                    <= PageTurnTest.inWindow(chapter.findViewById<View>(R.id.cl_comment_input)!!).top)
            it.performClick()
        }
        // The comment opens with its reply in the detail dialog.
        val detail = ShadowDialog.getShownDialogs().filterIsInstance<CommentChapterDetailDialog>().last()
        assertTrue(detail.isShowing)
        // Its comments listed, the detail's loading spinner is gone.
        val detailRows = detail.findViewById<RecyclerView>(R.id.rv_comment_list)!!
        // Any count above zero passes; the exact rows of the detail dialog are not checked.
        assertTrue(StartSupport.waitFor({ (detailRows.adapter?.itemCount ?: 0) > 0 }, 10000))
        assertFalse(detail.findViewById<View>(R.id.loading_view)!!.isShown)
        chapter.dismiss()

        // paragraphId is set inside apply before show(), narrowing this dialog to p3, whose two
        // comments are the rows expected.
        val paragraph = CommentChapterDialog(main).apply { paragraphId = "p3"; show() }
        val paragraphRows = paragraph.findViewById<RecyclerView>(R.id.rv_comment_list)!!
        assertTrue(StartSupport.waitFor({ paragraphRows.adapter?.itemCount == 2 }, 10000))

        // Reads the counts straight from the service for chapter b1001-c1 and maps each
        // paragraphId to its count. A null response gives an empty map, which fails the equality
        // below.
        val counts = runBlocking {
            ApiFactory.getInstance().create(CommentService::class.java).getParagraphBubble("b1001", "b1001-c1")
        }?.data.orEmpty().associate { it.paragraphId to it.commentCount }
        // p3 has two comments and p2 one. The chapter comment and the book-wide one have no
        // paragraph, so neither has an entry.
        assertEquals(mapOf("p3" to 2, "p2" to 1), counts)
    }
}
