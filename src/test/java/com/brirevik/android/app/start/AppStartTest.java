/*
 * Follows a cold start of the real app against the local Backend. The manifest's application must
 * be MyApp, with its Initializer in place and its host set to the Backend's URL. The test then
 * polls until the tourist login has stored a user with a token and the start-up config is loaded.
 * A wallet request shows that the stored token goes out on later calls. Finally the splash is
 * built from the launcher intent, and it must start MainActivity and finish itself.
 */
package com.brirevik.android.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.brirevik.android.app.application.MyApp;
import com.brirevik.android.app.application.viewmodel.MyAppViewModel;
import com.brirevik.android.app.ui.page.main.MainActivity;
import com.brirevik.android.app.ui.page.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import app.user.UserManager;
import app.user.UserSession;
import config.AppConfig;

/** Start: MyApp from the manifest, the start-up steps, the tourist login, the splash, MainActivity. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppStartTest {

    @Test
    public void startLogsInAsTouristFetchesConfigAndOpensMain() {
        // Returns the base URL that the app's host switch must report once the application exists.
        String baseUrl = StartSupport.pointAppAtBackend();

        // With lazy application loading, this first access creates MyApp and runs its start-up.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue("the manifest's application is MyApp", app instanceof MyApp);
        assertEquals("the app talks to the stand-in", baseUrl, AppConfig.getHostSwitch());
        MyApp myApp = (MyApp) app;
        assertNotNull("Initializer was injected and ran", myApp.initializer);
        MyAppViewModel vm = myApp.getMyAppViewModel();

        // Login runs asynchronously after start-up, so this polls for up to 20 s rather than
        // checking once.
        assertTrue("tourist login stored a user",
                StartSupport.waitFor(() -> UserManager.getInstance().isLoggedIn(), 20000));
        assertFalse("the user has a token", UserSession.getToken().isEmpty());
        assertTrue("startup config fetched", StartSupport.waitFor(() -> vm.getConfigBean() != null, 20000));

        // The wallet answers only a request that carries the stored token.
        vm.asyncGetWalletBalance();
        assertTrue("a later request carried the token",
                StartSupport.waitFor(() -> vm.getWalletInfo() != null, 20000));

        ActivityController<SplashActivity> splash =
                Robolectric.buildActivity(SplashActivity.class, StartSupport.launcherIntent()).setup();
        assertFalse("the splash shows", splash.get().isFinishing());

        // A null result means the splash started nothing in time, and the next assertion catches
        // that.
        Intent next = StartSupport.waitForStarted(splash.get(), 10000);
        assertNotNull("the splash hands on", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue("the splash closes", splash.get().isFinishing());
    }
}
