package com.brirevik.android.app.ui.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.bookstore.bookdetail.BookDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

import app.user.UserManager;

/**
 * Deep links: a brirevik:/// link to a book opens its detail page, then the main screen; a link
 * the app can't read falls back to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DeepLinkTest {

    private static List<String> startedFrom(DeepLinkActivity link) {
        List<String> names = new ArrayList<>();
        StartSupport.waitFor(() -> link.isFinishing(), 3000);
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            names.add(next.getComponent().getClassName());
        }
        while ((next = shadowOf(link).getNextStartedActivity()) != null) {
            names.add(next.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void bookLinkOpensDetailAndUnreadableLinkFallsBackToMain() {
        StartSupport.pointAppAtBackend();
        RuntimeEnvironment.getApplication();
        assertTrue(StartSupport.waitFor(() -> UserManager.getInstance().isLoggedIn(), 20000));

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("brirevik:///bookDetail?bookId=b1001&sku=sku1001"));
        DeepLinkActivity link = Robolectric.buildActivity(DeepLinkActivity.class, view).setup().get();
        List<String> started = startedFrom(link);
        assertTrue(started.toString(), started.contains(BookDetailActivity.class.getName()));
        assertTrue(started.toString(), started.contains(MainActivity.class.getName()));

        Intent bad = new Intent(Intent.ACTION_VIEW, Uri.parse("brirevik:///nowhere"));
        DeepLinkActivity other = Robolectric.buildActivity(DeepLinkActivity.class, bad).setup().get();
        List<String> fallback = startedFrom(other);
        assertNotNull(fallback);
        assertTrue(fallback.toString(), fallback.contains(MainActivity.class.getName()));
        assertTrue(fallback.toString(), !fallback.contains(BookDetailActivity.class.getName()));
        assertEquals(true, other.isFinishing());
    }
}
