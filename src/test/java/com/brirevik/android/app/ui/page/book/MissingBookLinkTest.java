package com.brirevik.android.app.ui.page.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.main.DeepLinkActivity;
import com.brirevik.android.app.ui.page.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import app.user.UserManager;
import backend.Backend;

/** A link to a book the server doesn't know (b9999), opened as the app opens links, with the main screen up. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MissingBookLinkTest {

    @After
    public void tearDown() {
        Backend.reset();
    }

    /** The reader opens on the link; its chapter can't be had, so the page shows the error with Retry. */
    @Test
    public void linkToMissingBookShowsTheReadersErrorAndRetry() throws Exception {
        StartSupport.pointAppAtBackend();
        StartSupport.startApp();
        assertTrue(StartSupport.waitFor(() -> UserManager.getInstance().isLoggedIn(), 20000));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Robolectric.buildActivity(DeepLinkActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("brirevik:///reader?bookId=b9999"))).setup();
        Intent intent = StartSupport.waitForStarted(main, 10000);
        assertNotNull("the reader is started", intent);
        assertEquals(BookActivity.class.getName(), intent.getComponent().getClassName());
        BookActivity book = Robolectric.buildActivity(BookActivity.class, intent).setup().get();
        String error = "Network error, please check your connection";
        assertTrue(StartSupport.visibleTexts(book).toString(), StartSupport.waitFor(() -> StartSupport.visibleTexts(book).contains(error)
                && StartSupport.visibleTexts(book).contains("Retry"), 40000));
    }
}
