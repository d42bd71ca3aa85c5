/*
 * Exercises the bookstore home in MainActivity through StoreSupport, which starts the app logged
 * in and finds views by their shown text. The first test waits for the home's shelves and channel
 * tabs, then runs a pull-to-refresh. It follows the refresh state into Refreshing and back to
 * None, and then switches to the Popular channel. The second test goes from a book's detail page
 * into the reader and turns to page index 2, then closes the reader. The home's continue-reading
 * card must then show that book and reopen it at the same page.
 */
package com.brirevik.android.app.ui.page.bookstore;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.brirevik.android.app.R;
import com.brirevik.android.app.common.util.ProgressDialogUtils;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.book.BookActivity;
import com.brirevik.android.app.ui.page.book.PageTurnTest;
import com.brirevik.android.app.ui.page.bookstore.bookdetail.BookDetailActivity;
import com.brirevik.android.app.ui.page.main.MainActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

/** Bookstore home: channel tabs, banners and shelves of the stand-in's books; pull to refresh; the other channel. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BookstoreHomeTest {

    @Test
    public void homeShowsTabsAndShelvesAndRefreshes() {
        MainActivity main = StoreSupport.startMain();
        assertTrue(StoreSupport.waitForText(main, "Editor's picks"));
        assertTrue(StoreSupport.waitForText(main, "The Clockmaker's Apprentice"));
        // All four channel tabs must be on screen at the same time.
        assertTrue(StartSupport.visibleTexts(main).containsAll(java.util.List.of("Recommended", "Popular", "Genres", "Rankings")));

        SmartRefreshLayout refresh = main.findViewById(R.id.refresh_layout);
        // autoRefresh starts a refresh the way a user's pull would.
        refresh.autoRefresh();
        // Waiting for Refreshing first matters, because a poll for None alone could pass before
        // the refresh had even begun.
        assertTrue(StartSupport.waitFor(() -> refresh.getState() == RefreshState.Refreshing, 5000));
        assertTrue("refreshed", StartSupport.waitFor(() -> refresh.getState() == RefreshState.None, 10000));
        // The shelves must show again after the reload.
        assertTrue(StoreSupport.waitForText(main, "Editor's picks"));

        // clickText clicks the tab's text, or the nearest clickable parent of that text.
        StoreSupport.clickText(main, "Popular");
        assertTrue(StoreSupport.waitForText(main, "Most read"));
    }

    /** Back from the reader, the continue-reading card shows the book just read, and opens it at the page left. */
    @Test
    public void continueReadingCardFollowsTheBookReadAndOpensItsPage() {
        MainActivity main = StoreSupport.startMain();
        assertTrue(StoreSupport.waitForText(main, "The Clockmaker's Apprentice"));
        // clickText returns the intent the click started, and open builds that activity, failing
        // if the intent is for another class.
        BookDetailActivity detail = StoreSupport.open(BookDetailActivity.class, StoreSupport.clickText(main, "The Clockmaker's Apprentice"));
        detail.getBinding().tvReadNow.performClick();
        // The controller is kept so the reader can later be driven through pause, stop and
        // destroy.
        ActivityController<BookActivity> read = Robolectric.buildActivity(BookActivity.class, StartSupport.waitForStarted(detail, 5000)).setup();
        View page = read.get().findViewById(R.id.reader_view);
        // Page turns are attempted only once the reader view is initialised and the loading dialog
        // has gone.
        assertTrue(StartSupport.waitFor(() -> read.get().getBinding().readerView.isInitialized() && !ProgressDialogUtils.isDialogShowing(), 20000));
        // The taps end when bookManager reports page index 2, which gives a position other than
        // the first to come back to.
        assertTrue(PageTurnTest.tapRightUntil(page, () -> read.get().bookManager.getPageIndex() == 2, 20000));
        read.get().finish();
        // finish() on its own does not move a Robolectric activity through its lifecycle, so the
        // controller runs pause, stop and destroy. Anything the reader saves on leaving is then
        // written before the card is checked.
        read.pause().stop().destroy();
        detail.finish();

        View card = main.findViewById(R.id.include_continue_reading);
        // The card must be shown, with both the book's title and the "Continue read" label on
        // screen.
        assertTrue(StartSupport.waitFor(() -> card.isShown() && StartSupport.visibleTexts(main).contains("The Clockmaker's Apprentice")
                && StartSupport.visibleTexts(main).contains("Continue read"), 10000));
        card.performClick();
        BookActivity again = StoreSupport.open(BookActivity.class, StartSupport.waitForStarted(main, 5000));
        // Reopened from the card, the reader must land on page index 2 again. The message reports
        // the index it found.
        assertTrue("page " + again.bookManager.getPageIndex(), StartSupport.waitFor(() -> again.getBinding().readerView.isInitialized()
                && !ProgressDialogUtils.isDialogShowing() && again.bookManager.getPageIndex() == 2, 20000));
    }
}
