package com.brirevik.android.app.ui.page.bookstore;

import static org.junit.Assert.assertTrue;

import com.brirevik.android.app.R;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.main.MainActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
        assertTrue(StartSupport.visibleTexts(main).containsAll(java.util.List.of("Recommended", "Popular", "Genres", "Rankings")));

        SmartRefreshLayout refresh = main.findViewById(R.id.refresh_layout);
        refresh.autoRefresh();
        assertTrue(StartSupport.waitFor(() -> refresh.getState() == RefreshState.Refreshing, 5000));
        assertTrue("refreshed", StartSupport.waitFor(() -> refresh.getState() == RefreshState.None, 10000));
        assertTrue(StoreSupport.waitForText(main, "Editor's picks"));

        StoreSupport.clickText(main, "Popular");
        assertTrue(StoreSupport.waitForText(main, "Most read"));
    }
}
