/*
 * Walks a book's detail page, opened from a bookstore shelf, and checks it against the backend.
 * Before the page opens, the test posts a comment for sku1002 straight to the comment endpoint
 * with the logged-in user's bearer token, so the page has a comment to show. It checks the book's
 * facts, that the tags sit below the header, the comments and recommendations, and that back,
 * Share and Help stay fully visible when the header collapses. Adding the book must reach both
 * Room and the backend's shelf. Read now and the chapter row must start BookActivity and
 * ChapterListActivity, with the expected extras for the reader.
 */
package com.brirevik.android.app.ui.page.bookstore.bookdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import com.brirevik.android.app.data.room.entity.Book;
import com.brirevik.android.app.data.room.repository.BookDataSource;
import com.brirevik.android.app.databinding.ActivityBookDetailBinding;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.book.BookActivity;
import com.brirevik.android.app.ui.page.book.ChapterListActivity;
import com.brirevik.android.app.ui.page.bookstore.StoreSupport;
import com.brirevik.android.app.ui.page.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import app.user.UserSession;
import backend.Backend;
import com.brirevik.android.app.ui.page.web.WebSupport;

/** Book detail from a bookstore shelf: the book's facts, comments, recommendations, add to shelf, read, contents. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BookDetailTest {

    @After
    public void tearDown() {
        // Resets the backend after each test, so the posted comment and the shelf change do not
        // reach later tests.
        Backend.reset();
    }

    @Test
    public void detailShowsTheBookAddsToShelfAndOpensReaderAndContents() throws Exception {
        MainActivity main = StoreSupport.startMain();
        assertTrue(StoreSupport.waitForText(main, "Orchard of Stars"));
        HttpURLConnection post = (HttpURLConnection) new URL(Backend.baseUrl() + "api/v1/bookcommentapp/comment").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        // Sends the token of the session that startMain waited for, so the comment is posted as
        // the logged-in user.
        post.setRequestProperty("Authorization", "Bearer " + UserSession.getToken());
        post.setRequestProperty("Content-Type", "application/json");
        // try-with-resources closes the stream, which completes the request body before the
        // response code is read.
        try (OutputStream out = post.getOutputStream()) {
            out.write("{\"bookSkuId\":\"sku1002\",\"content\":\"A lovely slow read\"}".getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request and waits for the reply, and 200 shows the comment was
        // accepted.
        assertEquals(200, post.getResponseCode());
        BookDetailActivity detail = StoreSupport.open(BookDetailActivity.class, StoreSupport.clickText(main, "Orchard of Stars"));
        // As elsewhere, the message's text list is taken before the wait starts.
        assertTrue(StartSupport.visibleTexts(detail).toString(), StartSupport.waitFor(() -> {
            List<String> texts = StartSupport.visibleTexts(detail);
            // The seeded name, the genre and the chapter count must all be visible together.
            return texts.contains("Teo Brandt") && texts.contains("Romance") && texts.contains("Updated to 3 chapters");
        }, 20000));
        // Index 1 of each location pair is the y coordinate in the window.
        int[] tags = new int[2], header = new int[2];
        detail.getBinding().recycleLabel.getLocationInWindow(tags);
        detail.getBinding().appBarLayout.getLocationInWindow(header);
        // The tags row must start at or below the header's bottom edge, which is the header's top
        // y plus its height.
        assertTrue("tags row under the header", tags[1] >= header[1] + detail.getBinding().appBarLayout.getHeight());
        assertTrue("comments and recommendations " + StartSupport.visibleTexts(detail), StartSupport.waitFor(() ->
                StartSupport.visibleTexts(detail).contains("A lovely slow read")
                        && detail.getBinding().tvRecommend.getVisibility() == View.VISIBLE
                        && detail.getBinding().recycleViewRecommend.getAdapter().getItemCount() > 0, 20000));

        ActivityBookDetailBinding binding = detail.getBinding();
        assertTrue(StartSupport.visibleTexts(detail).containsAll(Arrays.asList("views", "added to library", "You may also like")));
        // Collapsed without animation, so the header's top settles at minus its total scroll
        // range, which the wait then checks.
        binding.appBarLayout.setExpanded(false, false);
        assertTrue("back, Share and Help kept in reach when the header collapses", StartSupport.waitFor(() ->
                binding.appBarLayout.getTop() == -binding.appBarLayout.getTotalScrollRange() && inReach(binding.imgBack)
                        && inReach(binding.tvShare) && inReach(binding.tvCustomer), 5000));
        binding.appBarLayout.setExpanded(true, false);
        binding.imgAdd.performClick();
        assertTrue("stored on the shelf", StartSupport.waitFor(() -> {
            // findBookById gives null until the book is saved, so the null check comes before the
            // shelf flag is read.
            Book book = BookDataSource.getInstance().findBookById("b1002");
            return book != null && book.isAddBookShelf();
        }, 5000));
        assertTrue("on the stand-in's shelf", StartSupport.waitFor(() -> {
            try {
                // The response is cut at the first "topRecommendBooks" key, so a b1002 that
                // appears only among the recommendations does not count. Any request error counts
                // as not yet, and the poll retries.
                return WebSupport.get(Backend.baseUrl() + "api/v1/bookshelfapp/bookshelf/book").split("\"topRecommendBooks\"")[0].contains("b1002");
            } catch (Exception e) {
                return false;
            }
        }, 10000));

        binding.tvReadNow.performClick();
        Intent reader = StartSupport.waitForStarted(detail, 5000);
        assertEquals(BookActivity.class.getName(), reader.getComponent().getClassName());
        // The reader is started by sku, and isCheckHistory must be true so it opens at the chapter
        // last read.
        assertEquals("sku1002", reader.getStringExtra(BookActivity.BOOK_SKU_ID_KEY));
        assertTrue("from the chapter last read", reader.getBooleanExtra("isCheckHistory", false));

        binding.chapterInfoLayout.performClick();
        Intent contents = StartSupport.waitForStarted(detail, 5000);
        assertEquals(ChapterListActivity.class.getName(), contents.getComponent().getClassName());
    }

    /**
     * True only when the view is on screen and none of its height is clipped, so the visible
     * rectangle's height must equal the view's full height.
     */
    private static boolean inReach(View v) {
        Rect seen = new Rect();
        return v.getGlobalVisibleRect(seen) && seen.height() == v.getHeight();
    }
}
