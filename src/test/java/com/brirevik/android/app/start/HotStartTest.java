package com.brirevik.android.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brirevik.android.app.application.MyApp;
import com.brirevik.android.app.application.viewmodel.MyAppViewModel;
import com.brirevik.android.app.ui.page.main.MainActivity;
import com.brirevik.android.app.ui.page.splash.HotStartSplashActivity;
import com.brirevik.android.app.ui.page.splash.SplashConfigHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.LinkedHashMap;
import java.util.Map;

import backend.Backend;

/** Return from background: after the set time away, the hot start splash, then the screen left. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HotStartTest {

    static final int INTERVAL_SECONDS = 30;

    /**
     * The stand-in lives for the whole test run, so the two answers changed here are put back to
     * what it serves by default (open screen off).
     */
    @After
    public void restoreBackend() {
        Backend.route("GET", "api/v1/configcenterapp/config/dictionary/client/initial", req -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("languageCode", req.header("x-languagecode"));
            m.put("serverTime", System.currentTimeMillis());
            m.put("chapterUnlockPrice", 0);
            return m;
        });
        Backend.route("GET", "api/v3/bookapp/openscreenconfig/page", req -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("bookImg", "");
            m.put("deeplink", "");
            m.put("openScreenType", 0);
            return m;
        });
    }

    @Test
    public void comingBackAfterTheIntervalShowsHotStartSplashThenTheScreenLeft() {
        String baseUrl = StartSupport.pointAppAtBackend();
        // The server's side of the feature: hot start splash switched on with a 30 s interval,
        // and an open screen config of the type the splash shows.
        Backend.route("GET", "api/v1/configcenterapp/config/dictionary/client/initial", req -> {
            Map<String, Object> app = new LinkedHashMap<>();
            app.put("isOpenScreen", true);
            app.put("intervals_splah_screen", INTERVAL_SECONDS);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("ANDROID_APP_CONFIG", app);
            return m;
        });
        Backend.route("GET", "api/v3/bookapp/openscreenconfig/page", req -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("bookImg", baseUrl + "covers/1.png");
            m.put("deeplink", "brirevik:///book?bookId=1");
            m.put("openScreenType", 1);
            m.put("openScreenConfigName", "Hot start");
            return m;
        });

        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        MyAppViewModel vm = app.getMyAppViewModel();
        assertTrue("config says hot start splash is on",
                StartSupport.waitFor(vm::isHotStartSplashEnabled, 20000));
        assertEquals(INTERVAL_SECONDS, vm.getHotStartSplashIntervalSeconds());
        assertTrue("splash config cached",
                StartSupport.waitFor(() -> SplashConfigHelper.loadSplashConfig() != null, 20000));

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        StartSupport.waitFor(() -> false, 1000);
        // Drop what the start may have started (no hot start yet).
        while (org.robolectric.Shadows.shadowOf(main.get()).getNextStartedActivity() != null) {
            // skip
        }

        // To the background: the process lifecycle records the time.
        main.pause().stop();
        assertTrue("background time recorded", StartSupport.waitFor(() -> MyApp.appBackgroundTime > 0, 5000));
        assertFalse(MyApp.isForeground);
        // The wall clock cannot move under the test, so the stay away is moved back instead.
        MyApp.appBackgroundTime -= (INTERVAL_SECONDS + 1) * 1000L;

        main.restart().resume();
        Intent next = StartSupport.waitForStarted(main.get(), 5000);
        assertNotNull("a screen was started on return", next);
        assertEquals(HotStartSplashActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getSerializableExtra(HotStartSplashActivity.SPLASH_CONFIG_EXTRA));

        ActivityController<HotStartSplashActivity> hot =
                Robolectric.buildActivity(HotStartSplashActivity.class, next).setup();
        assertFalse("the hot start splash shows", hot.get().isFinishing());
        // Its countdown ends and it closes itself, back to the screen left.
        assertTrue("the hot start splash closes",
                StartSupport.waitFor(() -> hot.get().isFinishing(), 15000));
        assertEquals(0L, MyApp.appBackgroundTime);
        hot.pause().stop().destroy();
        main.resume();
        assertFalse("the screen left is still there", main.get().isFinishing());
    }
}
