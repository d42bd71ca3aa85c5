/*
 * Exercises the Me tab of the main screen and supplies helpers that other Me-page tests reuse.
 * resetBackend clears app and backend state. openMeTab starts the app, waits for login and selects
 * the last tab. redeem opens the redeem dialog, types a code and confirms it. The tests cover the
 * visitor label and ID, copying the ID, the bonus balance before and after redeeming, the error
 * and repeat-redeem toasts, the row titles and the VIP card. Backend.memberUntil is set before
 * openMeTab so the profile loaded on opening reflects it.
 */
package com.brirevik.android.app.ui.page.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brirevik.android.app.R;
import com.brirevik.android.app.databinding.FragmentMeBinding;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.book.widget.dialog.EditDialog;
import com.brirevik.android.app.ui.page.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.user.UserManager;
import backend.Backend;

/** Me tab: the visitor's profile and ID, the wallet balance, a redeem code and the latest message. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MeTabTest {

    @After
    public void tearDown() {
        resetBackend();
    }

    /** Leaves no signed-in user or started screen behind, and the stand-in as it began. */
    public static void resetBackend() {
        // Clears the app's process state and then the backend's, so the next test starts from the
        // same state as this one.
        StartSupport.freshProcess();
        Backend.reset();
    }

    /** Opens the app's main screen on its Me tab, the way a tap on the tab bar does. */
    public static MeFragment openMeTab() {
        StartSupport.pointAppAtBackend();
        StartSupport.startApp();
        // Waits up to 20000 ms for login before building the main screen.
        assertTrue(StartSupport.waitFor(() -> UserManager.getInstance().isLoggedIn(), 20000));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab bar's first child holds the tab views, and the Me tab is taken to be the last of
        // them.
        ViewGroup tabViews = (ViewGroup) main.getBinding().homeMainTab.getChildAt(0);
        tabViews.getChildAt(tabViews.getChildCount() - 1).performClick();
        // Polls up to 10000 ms until the shown fragment is the Me fragment and has a view, so
        // callers can use its binding straight away.
        assertTrue(StartSupport.waitFor(() -> {
            Fragment f = main.getCurrentFragment();
            return f instanceof MeFragment && f.getView() != null;
        }, 10000));
        return (MeFragment) main.getCurrentFragment();
    }

    @Test
    public void meTabShowsVisitorBalanceRedeemsCodeAndLatestMessage() {
        MeFragment me = openMeTab();
        MainActivity main = (MainActivity) me.requireActivity();
        FragmentMeBinding b = me.getBinding();
        String id = UserManager.getInstance().getUser().getUserId();
        // A new visitor starts with a bonus balance of 0. The text is awaited because the balance
        // loads asynchronously.
        assertTrue(StartSupport.waitFor(() -> "0".equals(b.tvBonus.getText().toString()), 10000));
        List<String> texts = StartSupport.visibleTexts(main);
        // The visible texts must include both the visitor label and the user ID.
        assertTrue(texts.toString(), texts.contains(main.getString(R.string.me_visitor)) && texts.contains(id));
        // the welcome message is the latest unread one
        assertTrue(StartSupport.waitFor(() -> b.tvInboxComment.getText().toString().contains(id), 10000));

        // Tapping the ID puts it on the clipboard as the first item of the primary clip.
        b.tvId.performClick();
        ClipboardManager cm = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(id, cm.getPrimaryClip().getItemAt(0).getText().toString());

        // The redeem entry shows only when redeem codes are switched on, so the test keeps asking
        // the fragment to re-check until the entry is shown.
        assertTrue("redeem codes are switched on", StartSupport.waitFor(() -> {
            me.refreshExchangeVisibility();
            return b.pivExchange.isShown();
        }, 10000));
        EditDialog dialog = redeem(me, "WRONG0001");
        // A wrong code shows the app's own error toast and also the backend's message. The dialog
        // stays up for another try.
        assertTrue(StartSupport.waitFor(() -> main.getString(R.string.exchange_code_error).equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue("the stand-in's message shows", ShadowToast.showedToast("Invalid redeem code"));
        assertTrue("the dialog stays open", dialog.isAdded());

        // Reuses the open dialog: the new code is typed and confirmed directly rather than through
        // redeem.
        dialog.editText.setText("WELCOME100");
        dialog.confirmButton.performClick();
        // WELCOME100 adds 100 to the balance of 0, and on success the dialog closes.
        assertTrue(StartSupport.waitFor(() -> "100".equals(b.tvBonus.getText().toString()), 10000));
        assertTrue(StartSupport.waitFor(() -> !dialog.isAdded(), 5000));

        // a code is redeemed once per user: the stand-in's message shows, the balance stays
        StartSupport.waitFor(() -> false, 1100); // the entry ignores taps within a second
        // The same code in lower case counts as the same code. The backend's already-redeemed
        // message appears and the balance stays at 100.
        redeem(me, "welcome100");
        assertTrue(StartSupport.waitFor(() -> ShadowToast.showedToast("This code has already been redeemed"), 10000));
        assertEquals("100", b.tvBonus.getText().toString());
    }

    /** The Me rows show their titles, and a code typed into the redeem dialog the window shows is confirmed. */
    @Test
    public void meRowsShowTitlesAndRedeemDialogConfirmsATypedCode() {
        MeFragment me = openMeTab();
        FragmentMeBinding b = me.getBinding();
        List<String> texts = StartSupport.visibleTexts(me.requireActivity());
        // Each listed Me row title must appear among the visible texts.
        for (int title : new int[] {R.string.help_center, R.string.inbox, R.string.language, R.string.main_bottom_tab_rewards, R.string.me_settings}) {
            assertTrue(texts.toString(), texts.contains(me.getString(title)));
        }
        assertTrue(StartSupport.waitFor(() -> {
            me.refreshExchangeVisibility();
            return StartSupport.visibleTexts(me.requireActivity()).contains(me.getString(R.string.redeem_code_title));
        }, 10000));
        assertTrue(StartSupport.waitFor(() -> "0".equals(b.tvBonus.getText().toString()), 10000));
        EditDialog dialog = redeem(me, "WELCOME100");
        assertEquals(me.getString(R.string.redeem_code_title), dialog.titleView.getText().toString());
        assertEquals(me.getString(R.string.confirm), dialog.confirmButton.getText().toString());
        // The sizes are checked so the confirm button and the input are large enough to tap and
        // type into, and the close icon has been laid out.
        assertTrue("confirm and input can be used", dialog.confirmButton.getWidth() > 100 && dialog.editText.getHeight() >= 40
                && dialog.editText.isShown() && dialog.closeIcon.getWidth() > 0);
        assertTrue(StartSupport.waitFor(() -> "100".equals(b.tvBonus.getText().toString()), 10000));
    }

    /** A member whose membership ends in 3 days 5 hours sees a VIP title and that time left on the VIP card. */
    @Test
    public void memberVipCardShowsTitleAndDaysLeft() {
        // Membership ends 3 days, 5 hours and 30 minutes from now: (3*24+5)*3600000 ms plus
        // 1800000 ms. The extra half hour keeps the shown hours at 5 while the test runs.
        Backend.memberUntil = System.currentTimeMillis() + (3 * 24 + 5) * 3600_000L + 1800_000L;
        MeFragment me = openMeTab();
        FragmentMeBinding b = me.getBinding();
        assertTrue(StartSupport.waitFor(() -> b.clVip.isShown(), 10000));
        List<String> texts = StartSupport.visibleTexts(me.requireActivity());
        // About 77.5 hours left must read as 3 days 5 hours.
        assertTrue(texts.toString(), texts.contains("VIP member") && texts.contains("Renews in 3 days 5 hours"));
    }

    /**
     * Taps the redeem entry and waits up to 5000 ms for an EditDialog whose views exist. It then
     * types the code and confirms, and returns the dialog so callers can inspect it or type again.
     */
    public static EditDialog redeem(MeFragment me, String code) {
        me.getBinding().pivExchange.performClick();
        EditDialog[] found = new EditDialog[1];
        StartSupport.waitFor(() -> {
            for (Fragment f : me.requireActivity().getSupportFragmentManager().getFragments()) {
                // The editText check skips a dialog that is added but whose views are not created
                // yet.
                if (f instanceof EditDialog && ((EditDialog) f).editText != null) {
                    found[0] = (EditDialog) f;
                }
            }
            return found[0] != null;
        }, 5000);
        assertNotNull("the redeem dialog opens", found[0]);
        found[0].editText.setText(code);
        found[0].confirmButton.performClick();
        return found[0];
    }
}
