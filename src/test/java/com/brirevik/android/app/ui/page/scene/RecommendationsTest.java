package com.brirevik.android.app.ui.page.scene;

import static org.junit.Assert.assertTrue;

import com.brirevik.android.app.R;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.book.BookActivity;
import com.brirevik.android.app.ui.page.bookstore.StoreSupport;
import com.brirevik.android.app.ui.page.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import app.analytics.event.OpenBookEvent;
import app.bookcopy.BookNavigator;

/** Recommendations from the reader: the exit scene when leaving it, the end-book scene at the book's end. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RecommendationsTest {

    @Test
    public void leavingAndEndingABookRecommendOthers() {
        MainActivity main = StoreSupport.startMain();
        BookNavigator.openBook(main, new OpenBookEvent("b1001", "sku1001"));
        // The reader is created as it opens; its page view (the reader's own part) is not needed here.
        BookActivity reader = Robolectric.buildActivity(BookActivity.class, StartSupport.waitForStarted(main, 5000)).create().get();

        // The reader asks for the exit scene as it reads on; leaving then shows its books.
        reader.getSceneViewModel().reportExitBook();
        assertTrue(StartSupport.waitFor(() -> reader.bookManagerValue().hasSceneBook(), 10000));
        reader.exitReader3(true);
        BookExitActivity exit = StoreSupport.open(BookExitActivity.class, StartSupport.waitForStarted(reader, 5000));
        String first = reader.bookManagerValue().getSceneBook().getBookInfoList().get(0).getTitle();
        assertTrue(StartSupport.visibleTexts(exit).toString(), StoreSupport.waitForText(exit, first));
        // The book's status, set as the banner selects its page, is laid out with its text and seen in the window.
        android.graphics.Rect status = new android.graphics.Rect();
        assertTrue(status.toString(), exit.findViewById(R.id.tv_book_status).getGlobalVisibleRect(status) && status.width() > 0 && status.bottom <= 470);

        // At the last chapter the end-book scene loads; the end page shows its books.
        reader.getSceneViewModel().reportEndBook();
        assertTrue(StartSupport.waitFor(() -> reader.bookManagerValue().hasPendingSceneBook(), 10000));
        ChapterEndActivity.Companion.start(reader);
        ChapterEndActivity end = StoreSupport.open(ChapterEndActivity.class, StartSupport.waitForStarted(reader, 5000));
        String last = reader.bookManagerValue().getPendingSceneBook().getBookInfoList().get(0).getTitle();
        assertTrue(StartSupport.visibleTexts(end).toString(), StoreSupport.waitForText(end, last));
    }
}
