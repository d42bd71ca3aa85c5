/*
 * Two Robolectric tests open books against the fake Backend and poll until a notice dialog is
 * attached to the activity. The first opens the detail page of a book the backend does not serve
 * and expects BookRemovedDialog. The second ends the membership, downloads a book's readable
 * chapters, removes the network and reopens the reader to find TimeUnavailableDialog.
 */
package com.brirevik.android.app.ui.page.book;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.brirevik.android.app.data.model.BookDetailBundle;
import com.brirevik.android.app.data.room.repository.BookDataSource;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.book.widget.dialog.BookRemovedDialog;
import com.brirevik.android.app.ui.page.book.widget.dialog.TimeUnavailableDialog;
import com.brirevik.android.app.ui.page.bookstore.StoreSupport;
import com.brirevik.android.app.ui.page.bookstore.bookdetail.BookDetailActivity;
import com.brirevik.android.app.ui.page.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import backend.Backend;

/** The reader's notices: a book the stand-in no longer has is announced as removed. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NoticesTest {

    @After
    public void tearDown() {
        Backend.reset();
    }

    @Test
    public void bookNoLongerServedShowsTheRemovedNotice() throws Exception {
        MainActivity main = StoreSupport.startMain();
        BookDetailBundle bundle = new BookDetailBundle();
        bundle.setBookId("b1999");
        bundle.setSkuId("sku1999");
        BookDetailActivity.start(main, bundle, null, false);
        // Robolectric records a started activity's intent rather than launching it, so the intent
        // main started is fetched and built here.
        BookDetailActivity detail = StoreSupport.open(BookDetailActivity.class, StartSupport.waitForStarted(main, 5000));
        // The dialog appears asynchronously, so the test polls for up to 10 s rather than checking
        // once.
        assertTrue(StartSupport.waitFor(() -> PaidChapterTest.fragment(detail, BookRemovedDialog.class) != null, 10000));
        BookRemovedDialog notice = PaidChapterTest.fragment(detail, BookRemovedDialog.class);
        // startsWith allows the notice to carry more text after its first sentence.
        assertTrue(PaidChapterTest.texts(notice.getView()).stream().anyMatch(t -> t.startsWith("This book has been removed.")));
    }

    /** A membership that has ended: a downloaded book opened again without a network announces that its time is unavailable. */
    @Test
    public void downloadedBookOfflineAfterTheMembershipEndedShowsTheTimeNotice() throws Exception {
        // One hour (3,600,000 ms) before now, so the membership has already ended when the book
        // opens.
        Backend.memberUntil = System.currentTimeMillis() - 3600_000L;
        BookActivity book = ReaderOpenTest.openBook("b1001", "sku1001", 1, false);
        // Waiting for all four chapters of b1001 makes sure the chapter list is loaded before the
        // download is requested.
        assertTrue(StartSupport.waitFor(() -> book.bookManager.getChapters() != null && book.bookManager.getChapters().size() == 4, 20000));
        book.getOfflineDownloadViewModel().downloadFreeAndUnlockedChapters("sku1001");
        assertTrue(StartSupport.waitFor(() -> BookDataSource.getInstance().findBookBySkuId("sku1001").hasOfflineDownload(), 20000));

        // A null active network info makes ConnectivityManager report no connection.
        shadowOf((ConnectivityManager) book.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The first reader's intent reopens the same book in a fresh activity.
        BookActivity again = Robolectric.buildActivity(BookActivity.class, book.getIntent()).setup().get();
        assertTrue(StartSupport.waitFor(() -> PaidChapterTest.fragment(again, TimeUnavailableDialog.class) != null, 10000));
        assertTrue(PaidChapterTest.texts(PaidChapterTest.fragment(again, TimeUnavailableDialog.class).getView()).contains("Time unavailable"));
    }
}
