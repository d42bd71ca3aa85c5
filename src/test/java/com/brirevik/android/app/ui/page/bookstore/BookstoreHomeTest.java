package com.brirevik.android.app.ui.page.bookstore;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

import app.user.UserManager;

/** Bookstore home: channel tabs and node shelves of the stand-in's books from the start. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BookstoreHomeTest {

    @Test
    public void homeShowsTabsAndShelves() throws Exception {
        StartSupport.pointAppAtBackend();
        RuntimeEnvironment.getApplication();
        StartSupport.waitFor(() -> UserManager.getInstance().isLoggedIn(), 20000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        boolean shown = StartSupport.waitFor(() -> StartSupport.visibleTexts(main).contains("The Lighthouse Keeper"), 20000);
        List<String> texts = StartSupport.visibleTexts(main);
        StartSupport.screenshot(main, "bookstore-home");
        System.out.println("HOME " + texts);
        assertTrue(texts.toString(), shown);
    }
}
