package com.brirevik.android.app.component.behavior;

import static org.junit.Assert.assertTrue;

import com.brirevik.android.app.start.StartSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

import app.cache.PrefsManager;
import app.user.UserManager;
import app.user.UserSession;
import backend.Backend;
import backend.WebRoutes;

/**
 * Behaviour: an event the book pages record goes into Room and is synced to the backend under the
 * user; the user's A/B groups are fetched at login and kept.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BehaviorSyncTest {

    @After
    public void tearDown() {
        Backend.reset();
    }

    @Test
    public void bookViewIsSyncedAndAbGroupsAreKept() {
        StartSupport.pointAppAtBackend();
        RuntimeEnvironment.getApplication();
        assertTrue(StartSupport.waitFor(() -> UserManager.getInstance().isLoggedIn(), 20000));

        BehaviorOnlineManager.Companion.singleton().saveBookViewCollectInfo("b1001", "sku1001", 1);
        assertTrue("event synced", StartSupport.waitFor(() -> {
            List<String[]> events = WebRoutes.EVENTS.get(UserSession.getToken());
            return events != null && events.stream().anyMatch(e -> e[0].equals("book_view"));
        }, 10000));
        assertTrue("A/B groups kept", StartSupport.waitFor(() -> String.valueOf(
                PrefsManager.getString2("abtest_behavior_split_b_u_id")).contains("Control-Group"), 10000));
    }
}
