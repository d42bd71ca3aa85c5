/*
 * Covers the settings screen reached from the Me tab after a provider login. The first test checks
 * each row's text and that each row lies fully inside the window. It also checks that the
 * auto-unlock switch's label follows its state on each tap. The second test opens the privacy
 * policy through about us, turns teen mode on, and flips auto-unlock, checking that it is stored
 * when the page stops. It then clears a chapter file it wrote, through the confirm dialog, and
 * logs out, expecting the visitor from before the login to come back.
 */
package com.brirevik.android.app.ui.page.me.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.brirevik.android.app.R;
import com.brirevik.android.app.databinding.ActivitySettingBinding;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.login.LoginTest;
import com.brirevik.android.app.ui.page.me.MeFragment;
import com.brirevik.android.app.ui.page.me.MeTabTest;
import com.brirevik.android.app.ui.page.me.about.AboutUsActivity;
import com.brirevik.android.app.ui.page.me.teenmode.TeenModeActivity;
import com.brirevik.android.app.ui.page.web.H5Activity;
import com.brirevik.android.app.ui.page.web.ProtocolUrls;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import app.bookcopy.ChapterFileStore;
import app.common.constant.GlobalConstant;
import com.brirevik.android.app.data.room.repository.AutoUnlockDataSource;
import app.user.UserManager;

/** Settings from the Me tab: about us, teen mode, the auto-unlock switch, clear cache, then logout back to the device's visitor. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingTest {

    @After
    public void tearDown() {
        MeTabTest.resetBackend();
    }

    @Test
    public void everyRowShowsItsWordWithinTheWindow() throws Exception {
        MeFragment me = MeTabTest.openMeTab();
        // Logs in with the first provider so the settings screen is shown for a signed-in user.
        LoginTest.logIn(me, 0, "bo@example.com");
        me.getBinding().pivSetting.performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                StartSupport.waitForStarted(me.requireActivity(), 5000)).setup().get();
        ActivitySettingBinding b = settings.getBinding();
        TextView[] rows = {b.tvMySubscription, b.bookAutoUnlockSwitch, b.tvTeenMode, b.tvClearCache,
                b.tvAboutUs, b.tvDeleteAccount, b.tvLogout};
        // The switch's expected text depends on its state, which is read before any tap.
        String[] words = {"My subscription", b.bookAutoUnlockSwitch.isChecked() ? "Auto unlock chapters: On"
                : "Auto unlock chapters: Off", "Teen mode", "Clear cache", "About us", "Delete account", "Log out"};
        int windowHeight = settings.getWindow().getDecorView().getHeight();
        for (int i = 0; i < rows.length; i++) {
            assertEquals(words[i], rows[i].getText().toString());
            Rect seen = new Rect();
            // The visible rect must span the row's full height and end above the window's bottom,
            // so no row is clipped or pushed off screen.
            assertTrue(words[i] + " in the window", rows[i].getGlobalVisibleRect(seen)
                    && seen.height() == rows[i].getHeight() && seen.bottom <= windowHeight);
        }
        assertTrue(StartSupport.visibleTexts(settings).containsAll(Arrays.asList(words)));
        for (int tap = 0; tap < 2; tap++) { // each tap shows the switch's new state
            b.bookAutoUnlockSwitch.performClick();
            assertEquals(b.bookAutoUnlockSwitch.isChecked() ? "Auto unlock chapters: On" : "Auto unlock chapters: Off",
                    b.bookAutoUnlockSwitch.getText().toString());
        }
        // The appcompat action bar container may be missing or hidden. Only when it is shown must
        // the page's own bar start at or below its bottom.
        View actionBar = settings.getWindow().getDecorView().findViewById(androidx.appcompat.R.id.action_bar_container);
        int[] at = new int[2];
        b.bar.getLocationInWindow(at);
        assertTrue("page title below any action bar", actionBar == null || !actionBar.isShown() || at[1] >= actionBar.getBottom());
    }

    @Test
    public void aboutTeenModeAutoUnlockClearCacheAndLogoutBackToVisitor() throws Exception {
        MeFragment me = MeTabTest.openMeTab();
        // The visitor's ID is kept to check that logout returns to this same visitor.
        String touristId = UserManager.getInstance().getUserId();
        LoginTest.logIn(me, 0, "bo@example.com");

        me.getBinding().pivSetting.performClick();
        Intent next = StartSupport.waitForStarted(me.requireActivity(), 5000);
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class, next).setup();
        SettingActivity settings = controller.get();
        assertEquals(View.VISIBLE, settings.getBinding().tvLogout.getVisibility());

        // About us: the privacy policy opens in the web page
        settings.getBinding().tvAboutUs.performClick();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, StartSupport.waitForStarted(settings, 5000)).setup().get();
        about.getBinding().tvPp.performClick();
        Intent policy = StartSupport.waitForStarted(about, 5000);
        assertEquals(H5Activity.class.getName(), policy.getComponent().getClassName());
        // The privacy policy address reaches the web screen in the mUrl extra.
        assertEquals(ProtocolUrls.getPrivacyPolicyUrl(), policy.getStringExtra("mUrl"));

        // teen mode switched on is sent with every request
        settings.getBinding().tvTeenMode.performClick();
        TeenModeActivity teen = Robolectric.buildActivity(TeenModeActivity.class, StartSupport.waitForStarted(settings, 5000)).setup().get();
        teen.getBinding().tvSwitch.performClick();
        // Once switched on, the stored teen-mode value reads "2", and the title says teen mode is
        // on.
        assertEquals("2", GlobalConstant.getTeenMode());
        assertEquals(teen.getString(R.string.teen_mode_is_on), teen.getBinding().tvTitle.getText().toString());

        // the auto-unlock switch is stored when the page is left
        boolean autoUnlock = settings.getBinding().bookAutoUnlockSwitch.isChecked();
        settings.getBinding().bookAutoUnlockSwitch.performClick();
        // Pausing and stopping the screen makes it store the switch. The value is then read from
        // the data source, and the screen is resumed for the steps that follow.
        controller.pause().stop();
        assertEquals(!autoUnlock, AutoUnlockDataSource.Companion.getInstance().getGlobalUnlock().getLockSwitch());
        controller.start().resume();

        // Writes a small file for sku1001 chapter 3 so clearing the cache has something to delete.
        File chapter = ChapterFileStore.getFile("sku1001", 3);
        chapter.getParentFile().mkdirs();
        Files.write(chapter.toPath(), new byte[] {1, 2, 3});
        settings.getBinding().tvClearCache.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View content = dialog.findViewById(android.R.id.content);
        // Once laid out, the dialog's content must fill the whole decor height, meaning no title
        // strip takes space above it.
        assertTrue("no title strip above the dialog's content", StartSupport.waitFor(() -> content.isLaidOut()
                && content.getHeight() == dialog.getWindow().getDecorView().getHeight(), 5000));
        // Tapping cl_retry confirms the clear, and the file's deletion is then awaited.
        dialog.findViewById(R.id.cl_retry).performClick();
        assertTrue("cache cleared", StartSupport.waitFor(() -> !chapter.exists(), 5000));

        settings.getBinding().tvLogout.performClick();
        // Logout closes the settings screen.
        assertTrue(StartSupport.waitFor(settings::isFinishing, 10000));
        assertTrue("back to the device's visitor", StartSupport.waitFor(() -> UserManager.getInstance().isAnonymous()
                && touristId.equals(UserManager.getInstance().getUserId()), 10000));
        // The Me tab shows the visitor label again.
        assertTrue(StartSupport.visibleTexts(me.requireActivity()).contains(me.getString(R.string.me_visitor)));
    }
}
