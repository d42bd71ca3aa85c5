package com.brirevik.android.app.ui.page.shorts;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brirevik.android.app.data.room.repository.BookDataSource;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import app.analytics.event.OpenBookEvent;
import app.bookcopy.BookNavigator;
import backend.Backend;

/**
 * A story read on to its paywall and left is kept in the reading history as available, and opened
 * again from there the reader shows the story once more.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShortProgressTest {

    @After
    public void tearDown() {
        Backend.reset();
    }

    @Test
    public void aStoryLeftInTheReaderOpensAgainFromTheHistory() {
        ShortActivity reader = ShortReaderTest.openReader("b2001", "sku2001", 2);
        ShortPaywallTest.atMask(reader);
        // The chapter change saved the reading history; the story stays available (status 1).
        assertTrue(StartSupport.waitFor(() -> BookDataSource.getInstance().findBookById("b2001") != null
                && BookDataSource.getInstance().findBookById("b2001").isOpenedReader(), 10000));
        assertTrue(BookDataSource.getInstance().findBookById("b2001").getBookStatus() == 1);
        reader.finish();

        // Opened again as the reading history opens a short story.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        OpenBookEvent event = new OpenBookEvent("b2001", "sku2001");
        event.setPurchased(true);
        event.setOffline(true);
        BookNavigator.openBook(main, event);
        Intent intent = StartSupport.waitForStarted(main, 5000);
        assertNotNull(intent);
        ShortActivity again = Robolectric.buildActivity(ShortActivity.class, intent).setup().get();
        boolean shown = StartSupport.waitFor(() -> ShortReaderTest.shownText(again).contains("A man in a grey coat"), 30000);
        assertTrue(ShortReaderTest.shownText(again), shown);
    }
}
