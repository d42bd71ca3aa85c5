/*
 * Drives the Me tab's login flow under Robolectric. logIn taps the login entry and builds the
 * login screen from the intent the Me tab started. It presses a provider button, answers the
 * account chooser with an account name, then waits for the login screen to finish. The test checks
 * that the user moved from the visitor to a different user ID, that the Me tab shows the account
 * and hides its login entry, and that a fresh login screen lists the provider used last at the
 * top. tearDown resets app and backend state after every test.
 */
package com.brirevik.android.app.ui.page.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brirevik.android.app.R;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.me.MeFragment;
import com.brirevik.android.app.ui.page.me.MeTabTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

import app.user.UserManager;

/** Login from the Me tab: a provider account picked, logged in by the stand-in, the Me tab shows it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LoginTest {

    @After
    public void tearDown() {
        // Runs after every test so the login made here does not carry into the next test.
        MeTabTest.resetBackend();
    }

    /** Taps "log in" on the Me tab and signs in with the account picked in the provider's chooser. */
    public static LoginActivity logIn(MeFragment me, int button, String account) {
        me.getBinding().tvLogin.performClick();
        // Waits up to 5000 ms for the screen the Me tab starts, then builds the login screen from
        // that exact intent so it gets whatever extras the Me tab passed.
        Intent next = StartSupport.waitForStarted(me.requireActivity(), 5000);
        assertNotNull("the Me tab opens the login page", next);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        (button == 0 ? login.getBinding().btLoginFirst : login.getBinding().btLoginSecond).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(login).getNextStartedActivityForResult();
        assertNotNull("the provider's account chooser opens", chooser);
        // Pops the same launch from the plain started-activity queue so a later wait on started
        // screens does not pick up the chooser.
        shadowOf(login).getNextStartedActivity();
        // Answers the chooser as a user would: RESULT_OK with the picked name under the key
        // AccountManager uses for an account name.
        shadowOf(login).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account));
        // The login counts as done once the login screen finishes itself, and up to 10000 ms are
        // allowed because sign-in goes through the backend.
        assertTrue("logged in", StartSupport.waitFor(login::isFinishing, 10000));
        return login;
    }

    @Test
    public void facebookSignInLogsInShowsUserAndPutsLastProviderFirst() {
        MeFragment me = MeTabTest.openMeTab();
        // The visitor's ID is kept so the test can show that the login produced a different user
        // ID.
        String touristId = UserManager.getInstance().getUserId();
        logIn(me, 1, "ana.reader@example.com");

        assertFalse(UserManager.getInstance().isAnonymous());
        String userId = UserManager.getInstance().getUserId();
        assertFalse("a new account, not the visitor", touristId.equals(userId));
        // The Me tab updates asynchronously, so the test polls until the account's name part
        // appears among the visible texts.
        assertTrue(StartSupport.waitFor(() -> StartSupport.visibleTexts(me.requireActivity()).contains("ana.reader"), 5000));
        assertTrue(StartSupport.visibleTexts(me.requireActivity()).contains(userId));
        // With a signed-in user, the Me tab hides its login entry.
        assertEquals(View.GONE, me.getBinding().tvLogin.getVisibility());

        // the next login page offers the provider used last first
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // This screen is built with no intent, like a fresh open. The "last login" badge shows,
        // and the first row carries the Facebook title, so the provider just used has moved to the
        // top.
        assertEquals(View.VISIBLE, again.getBinding().tvLastLogin.getVisibility());
        assertEquals(again.getString(R.string.continue_with_facebook), again.getBinding().tvLoginFirstTitle.getText().toString());
    }
}
