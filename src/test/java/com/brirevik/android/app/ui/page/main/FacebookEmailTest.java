/*
 * Checks that a post on the go2fbEmailCollection bus channel, made once the app is signed in and
 * MainActivity is set up, makes the main screen start the Facebook SDK's FacebookActivity within
 * 5000 ms.
 */
package com.brirevik.android.app.ui.page.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brirevik.android.app.start.StartSupport;
import com.facebook.FacebookActivity;
import com.jeremyliao.liveeventbus.LiveEventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import app.user.UserManager;

/** The main screen's Facebook email collection goes through the Facebook SDK, which the app starts. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FacebookEmailTest {

    @Test
    public void emailCollectionOpensTheFacebookLogin() {
        StartSupport.pointAppAtBackend();
        StartSupport.startApp();
        // The main screen is built only after login completes, which may take up to 20000 ms.
        assertTrue(StartSupport.waitFor(() -> UserManager.getInstance().isLoggedIn(), 20000));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LiveEventBus.get("go2fbEmailCollection", String.class).post("");
        // Pops the main screen's started launches one at a time until one targets
        // FacebookActivity. Other launches are consumed and ignored.
        assertTrue(StartSupport.waitFor(() -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            return next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(FacebookActivity.class.getName());
        }, 5000));
    }
}
