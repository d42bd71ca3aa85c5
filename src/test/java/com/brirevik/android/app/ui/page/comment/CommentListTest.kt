/*
 * Checks paging and liking on a book's comment list. Twenty-one comments are posted for b1001, the
 * last one with a single reply. The first page shows twenty rows with "Comment 21" among them, and
 * autoLoadMore on the refresh layout brings in the twenty-first. The first row's like button is
 * then tapped twice, and serverLikes reads the count back from CommentService.getCommentDetail, so
 * each tap is checked on the backend as well as on the button's text.
 */
package com.brirevik.android.app.ui.page.comment

import backend.Backend
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.ViewCountFormatter
import com.brirevik.android.app.data.model.CommentPostBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.api.CommentService
import com.brirevik.android.app.start.StartSupport
import com.brirevik.android.app.ui.page.book.PageTurnTest
import com.brirevik.android.app.ui.page.bookshelf.ShelfStart
import com.brirevik.android.app.ui.page.book.work.ReaderWorker
import com.brirevik.android.app.ui.page.comment.adapter.CommentListAdapter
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

/** A book's comments: CommentListActivity.start pages through them; like and unlike. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class CommentListTest {

    @After
    fun resetBackend() {
        Backend.reset()
    }

    /**
     * Calls the comment service directly, outside the UI. A null response or missing data gives
     * null, which never equals the expected count, so waitFor keeps polling.
     */
    private fun serverLikes(id: String) = runBlocking {
        ApiFactory.getInstance().create(CommentService::class.java).getCommentDetail(id)
    }?.data?.likes

    @Test
    fun listPagesThroughCommentsAndLikesChangeTheCount() {
        ShelfStart.loggedIn()
        runBlocking {
            for (i in 1..21) {
                val id = ReaderWorker.postComment(CommentPostBean().apply { bookId = "b1001"; bookSkuId = "sku1001"; content = "Comment $i" }).getOrNull()
                // The last comment posted is the one checked as the first row below, so its single
                // reply is what the reply-block layout check measures.
                if (i == 21) { // the first row, with a single reply
                    ReaderWorker.postComment(CommentPostBean().apply { bookId = "b1001"; bookSkuId = "sku1001"; parentId = id; content = "Just one reply" })
                }
            }
        }

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        CommentListActivity.start(main, "b1001", "sku1001", "书详书评")
        val intent = StartSupport.waitForStarted(main, 5000)!!
        val activity = Robolectric.buildActivity(CommentListActivity::class.java, intent).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_root) as CommentListFragment
        val list = fragment.binding.rvCommentList
        // Twenty rows on the first load leave one of the twenty-one comments for the next page.
        assertTrue(StartSupport.waitFor({ list.adapter?.itemCount == 20 }, 10000))
        assertTrue(StartSupport.visibleTexts(activity).toString(), StartSupport.visibleTexts(activity).contains("Comment 21"))
        // No commenter is the author: no "Author" tag; the row's avatar stands above its own text.
        assertEquals(0, StartSupport.visibleTexts(activity).count { it == activity.getString(R.string.comment_author_tag) })
        (list.findViewHolderForAdapterPosition(0) as CommentListAdapter.ItemHolder).binding.let {
            // Both views are measured as window rectangles, so they are compared in the same
            // coordinates.
            assertTrue(PageTurnTest.inWindow(it.userAvatar).bottom <= PageTurnTest.inWindow(it.tvCommentContent).top)
            // A single reply: the reply block ends under it, with no blank "View all" line.
            assertEquals(PageTurnTest.inWindow(it.tvCommentContentReplyOne).bottom + it.commentLayoutReply.paddingBottom,
                PageTurnTest.inWindow(it.commentLayoutReply).bottom)
        }
        // Triggers loading of the next page without any scrolling.
        fragment.binding.refreshLayout.autoLoadMore()
        assertTrue(StartSupport.waitFor({ list.adapter?.itemCount == 21 }, 10000))

        val holder = list.findViewHolderForAdapterPosition(0) as CommentListAdapter.ItemHolder
        // Fetches one comment with sortType 2. Its id matches the first row only if the list uses
        // that same order.
        val id = runBlocking { ReaderWorker.getCommentList("b1001", limit = 1, sortType = 2) }.getOrNull()!!.list[0].id
        holder.binding.tvCommentZan.performClick()
        assertTrue(StartSupport.waitFor({ serverLikes(id) == 1 }, 5000))
        assertEquals("1", holder.binding.tvCommentZan.text.toString())
        Thread.sleep(600)
        holder.binding.tvCommentZan.performClick()
        assertTrue(StartSupport.waitFor({ serverLikes(id) == 0 }, 5000))
        // Zero is compared through ViewCountFormatter.formatCount(0), so the check holds however
        // the formatter shows zero, while a count of one is checked as the literal "1".
        assertEquals(ViewCountFormatter.formatCount(0), holder.binding.tvCommentZan.text.toString())
    }
}
