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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import backend.Backend;

/** Return from background: after the set time away, the hot start splash, then the screen left. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HotStartTest {

    static final int INTERVAL_SECONDS = 30;

    /** The stand-in lives for the whole test run, so it is put back to its initial state. */
    @After
    public void restoreBackend() {
        Backend.reset();
    }

    @Test
    public void comingBackAfterTheIntervalShowsHotStartSplashThenTheScreenLeft() {
        StartSupport.pointAppAtBackend();
        // The server's side of the feature, as the stand-in serves it: hot start splash switched
        // on with a 30 s interval, and an open screen config of the type the splash shows.
        MyApp app = StartSupport.startApp();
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
