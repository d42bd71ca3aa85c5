/*
 * A Robolectric test that follows a signed-in user through account deletion and back. It opens the
 * me tab, records the visitor id, signs in and records the user id. It then goes from settings to
 * the delete page, confirms in a dialog, and checks that the app falls back to the same visitor.
 * Each next screen is built from the intent its predecessor started, caught with
 * StartSupport.waitForStarted. On the login page, an account chooser result for the same account
 * leads to a restore dialog. Confirming it must end with the original user id logged in again.
 */
package com.brirevik.android.app.ui.page.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brirevik.android.app.R;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.account.dialog.DeleteAccountDialog;
import com.brirevik.android.app.ui.page.account.dialog.DeleteAccountSuccessDialog;
import com.brirevik.android.app.ui.page.account.dialog.RestoreAccountDialog;
import com.brirevik.android.app.ui.page.login.LoginActivity;
import com.brirevik.android.app.ui.page.login.LoginTest;
import com.brirevik.android.app.ui.page.me.MeFragment;
import com.brirevik.android.app.ui.page.me.MeTabTest;
import com.brirevik.android.app.ui.page.me.setting.SettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

import app.user.UserManager;

/** Delete account from the settings, then restore it at the next sign-in with the same account. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DeleteAccountTest {

    @After
    public void tearDown() {
        // This runs after every test, including failing ones, so the backend state left by this
        // test does not reach the next test. The reset is MeTabTest's.
        MeTabTest.resetBackend();
    }

    /**
     * Runs the main looper for up to 5 s until a fragment of the given type with a created view is
     * in the activity's fragment manager. It fails the test with the type's name if none appears.
     * When several fragments match, the last one in the list is returned.
     */
    private static <T extends Fragment> T dialog(FragmentActivity activity, Class<T> type) {
        // A one-element array lets the lambda hand its result back, since a lambda can only
        // capture effectively final locals.
        Object[] found = new Object[1];
        StartSupport.waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // A dialog fragment that is only added, but has not yet created its view, is not
                // counted as shown.
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        }, 5000);
        assertNotNull(type.getSimpleName() + " shows", found[0]);
        return type.cast(found[0]);
    }

    @Test
    public void deletedAccountGoesBackToVisitorAndIsRestoredAtSignIn() {
        // The id held before login is the device's visitor id, which the app must return to after
        // the deletion.
        MeFragment me = MeTabTest.openMeTab();
        String touristId = UserManager.getInstance().getUserId();
        LoginTest.logIn(me, 1, "cy@example.com");
        // This is kept so the restored account can be compared with it at the end.
        String userId = UserManager.getInstance().getUserId();

        me.getBinding().pivSetting.performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                StartSupport.waitForStarted(me.requireActivity(), 5000)).setup().get();
        settings.getBinding().tvDeleteAccount.performClick();
        GenerateAccountActivity delete = Robolectric.buildActivity(GenerateAccountActivity.class,
                StartSupport.waitForStarted(settings, 5000)).setup().get();
        delete.getBinding().deleteAccountButton.performClick();
        // The confirm button in the delete dialog has the id btn_withdraw, and the restore dialog
        // below uses the same id.
        dialog(delete, DeleteAccountDialog.class).requireView().findViewById(R.id.btn_withdraw).performClick();

        Intent loginIntent = StartSupport.waitForStarted(delete, 10000);
        // skip a permission request, and a "login expired" page opened by requests still in flight
        while (loginIntent != null && !loginIntent.getBooleanExtra(LoginActivity.IS_DELETE_ACCOUNT_EXTRA, false)) {
            // Every intent without the delete-account extra is dropped. If no intent comes within
            // 10 s, loginIntent becomes null and the loop ends.
            loginIntent = StartSupport.waitForStarted(delete, 10000);
        }
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        // The user is back only when the session is anonymous and its id equals the visitor id
        // recorded before login.
        assertTrue("back to the device's visitor", StartSupport.waitFor(() -> UserManager.getInstance().isAnonymous()
                && touristId.equals(UserManager.getInstance().getUserId()), 10000));
        // The intent carries the delete-account extra, which is what makes the deletion-success
        // dialog appear on this page.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        dialog(login, DeleteAccountSuccessDialog.class);

        // signing in with the deleted account offers to restore it
        login.getBinding().btLoginFirst.performClick();
        // The click starts an activity for a result, and its intent is kept so that a result can
        // be returned to it below.
        ShadowActivity.IntentForResult chooser = shadowOf(login).getNextStartedActivityForResult();
        // This drops one entry from the plain started-activity queue, so the queue holds nothing
        // from this click.
        shadowOf(login).getNextStartedActivity();
        // An OK result whose account name matches the deleted account, as an account chooser would
        // return, is what leads to the restore offer.
        shadowOf(login).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "cy@example.com"));
        dialog(login, RestoreAccountDialog.class).requireView().findViewById(R.id.btn_withdraw).performClick();
        // A finishing login page is taken as the sign that the restore and the sign-in completed.
        assertTrue("restored and logged in", StartSupport.waitFor(login::isFinishing, 10000));
        assertFalse(UserManager.getInstance().isAnonymous());
        // The same user id as before the deletion shows the account was restored, not created
        // anew.
        assertEquals(userId, UserManager.getInstance().getUserId());
    }
}
