/*
 * Drives the rewards tab end to end: each test signs in against the backend the app is pointed at,
 * opens the main screen, switches to the task centre tab and waits for its web view to load the
 * rewards page, then posts bridge messages as that page would. The first test reads the wallet
 * bonus and the task list over HTTP before and after the ads to check what was claimed. The second
 * closes the reward dialog of an ad marked last and checks the quota dialog that follows by its
 * bounds and pixels. openTab, bonus and tasksDone are shared by both tests, and tasksDone relies
 * on the task list's fixed shape.
 */
package com.brirevik.android.app.ui.page.taskcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.book.PageTurnTest;
import com.brirevik.android.app.ui.page.main.MainActivity;
import com.brirevik.android.app.ui.page.taskcenter.dialog.GetRewardsDialog;
import com.brirevik.android.app.ui.page.taskcenter.dialog.QuotaExhaustedDialog;
import com.brirevik.android.app.ui.page.web.WebSupport;
import com.brirevik.android.app.ui.page.widget.AppDialogsTest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;


/**
 * Rewards tab: the task centre page from the config loads in the tab, and the page's ad task and
 * check-in each play a rewarded ad (the ad stand-in of the platform the ads strategy picks), after which the
 * reward is claimed on the backend and the page is told.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RewardsTabTest {

    @Test
    public void taskPageLoadsAndRewardsAreClaimedAfterRewardedAds() throws Exception {
        String base = StartSupport.pointAppAtBackend();
        RuntimeEnvironment.getApplication();
        assertTrue(WebSupport.waitForSignedIn(base, 20000));
        // Read before any ad plays, so the expected bonus can allow for tasks an earlier test in
        // the same run already completed.
        int bonusBefore = bonus(base);
        boolean[] doneBefore = tasksDone(base);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = openTab(main, base);

        // The page's "watch an ad" task, then its check-in.
        WebSupport.postMessage(webView, "jsBridge_requestAd",
                "{\"data\":{\"type\":\"task\",\"taskId\":\"watch_ad\",\"categoryName\":\"task\",\"callback\":\"onAd\"}}");
        // The reward dialog showing means the first ad finished, so the check-in message is only
        // sent after it.
        assertTrue("reward dialog", StartSupport.waitFor(() ->
                main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof GetRewardsDialog), 15000));
        WebSupport.postMessage(webView, "jsBridge_requestAd",
                "{\"data\":{\"type\":\"signin\",\"taskId\":\"checkin\",\"categoryName\":\"task\",\"callback\":\"onAd\"}}");
        // Waits for the check-in to reach the backend; the result is ignored because the asserts
        // below read it again, and a failed request just counts as not done yet.
        StartSupport.waitFor(() -> {
            try {
                return tasksDone(base)[1];
            } catch (Exception e) {
                return false;
            }
        }, 10000);

        boolean[] done = tasksDone(base);
        assertTrue("ad task done", done[0]);
        assertTrue("checked in today", done[1]);
        // A reward only adds to the bonus if its task was not done before: for example, a bonus of
        // 40 with the ad task already done and no check-in must end at 40 + 0 + 6 = 46.
        assertEquals(bonusBefore + (doneBefore[0] ? 0 : 10) + (doneBefore[1] ? 0 : 6), bonus(base));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void closingTheRewardOfTheDaysLastAdShowsTheQuotaIsUsedUp() throws Exception {
        String base = StartSupport.pointAppAtBackend();
        RuntimeEnvironment.getApplication();
        assertTrue(WebSupport.waitForSignedIn(base, 20000));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = openTab(main, base);
        WebSupport.postMessage(webView, "jsBridge_requestAd",
                "{\"data\":{\"type\":\"task\",\"taskId\":\"watch_ad\",\"categoryName\":\"task\",\"isLast\":true,\"callback\":\"onAd\"}}");
        GetRewardsDialog[] reward = new GetRewardsDialog[1];
        // The one-slot array carries the found dialog out of the lambda; the wait also needs the
        // dialog's view to exist, since its close button is tapped next.
        assertTrue("reward dialog", StartSupport.waitFor(() -> (reward[0] = (GetRewardsDialog) main.getSupportFragmentManager()
                .findFragmentByTag("GetRewardsDialog")) != null && reward[0].getView() != null, 15000));
        reward[0].requireView().findViewById(com.brirevik.android.app.R.id.iv_close).performClick();
        assertTrue("quota dialog", StartSupport.waitFor(() -> main.getSupportFragmentManager()
                .findFragmentByTag("QuotaExhaustedDialog") instanceof QuotaExhaustedDialog, 5000));
        // Runs the queued main-thread work so the quota dialog is laid out before its bounds and
        // pixels are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        QuotaExhaustedDialog quota = (QuotaExhaustedDialog) main.getSupportFragmentManager().findFragmentByTag("QuotaExhaustedDialog");
        AppDialogsTest.assertCardTitleFirst(quota.requireDialog(), com.brirevik.android.app.R.id.tv_title, com.brirevik.android.app.R.id.tv_done);
        // The card ends under its last box, the VIP offer (with its 16 dp margin); the window below it is clear.
        Rect vip = PageTurnTest.inWindow(quota.requireView().findViewById(com.brirevik.android.app.R.id.cl_join_now));
        // An alpha of 0 means nothing is drawn at that point, so the card ends above it.
        assertEquals(0, Color.alpha(AppDialogsTest.pixel(quota.requireDialog().getWindow().getDecorView(), vip.centerX(), vip.bottom + 24)));
        // The card sits in the middle of the window, as the reward dialog's does.
        Rect card = PageTurnTest.inWindow((android.view.View) quota.requireView().findViewById(com.brirevik.android.app.R.id.iv_close).getParent());
        // Equal gaps above and below, within 2 px: in a window 2000 high, a card from 700 to 1300
        // leaves 2000 - 1300 = 700, matching its top of 700.
        assertEquals(quota.requireDialog().getWindow().getDecorView().getHeight() - card.bottom, card.top, 2.0);
    }

    /** The rewards tab opened from the main screen's tab bar, with its task page loaded; the page's web view. */
    private static WebView openTab(MainActivity main, String base) {
        // Clicking the child at this index of the tab bar's first child selects the rewards tab.
        int tab = main.getTaskCenterTabIndex();
        ((ViewGroup) main.getBinding().homeMainTab.getChildAt(0)).getChildAt(tab).performClick();
        TaskCenterFragment[] page = new TaskCenterFragment[1];
        assertTrue("task centre shown", StartSupport.waitFor(() -> {
            Fragment f = main.getCurrentFragment();
            // The task centre is reached through the tab's fragment and can be null until it is
            // created, so the wait keeps polling.
            page[0] = f instanceof TaskFragment ? ((TaskFragment) f).taskCenterFragmentOrNull() : null;
            return page[0] != null && page[0].getView() != null;
        }, 10000));
        WebView webView = WebSupport.findWebView(page[0].getView());
        // Matching the prefix confirms that the rewards page was requested from this backend,
        // whatever language value follows.
        assertTrue("rewards page loaded", StartSupport.waitFor(() -> String.valueOf(
                shadowOf(webView).getLastLoadedUrl()).startsWith(base + "web/rewards?lang="), 10000));
        return webView;
    }

    private static int bonus(String base) throws Exception {
        // Reads data.bonus from the wallet balance response; a missing field throws, which fails
        // the test.
        return JsonParser.parseString(WebSupport.get(base + "api/v1/userapp/wallet/balance"))
                .getAsJsonObject().getAsJsonObject("data").get("bonus").getAsInt();
    }

    /** The task list the page shows: whether today's ad task and today's check-in are done. */
    private static boolean[] tasksDone(String base) throws Exception {
        // Only the first entry of data is read. Its taskDetails hold the check-in days at index 0
        // and the ad task at index 1, as indexed below.
        JsonObject list = JsonParser.parseString(WebSupport.get(base + "api/v1/userapp/taskcenter/tasklist"))
                .getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
        boolean[] done = {list.getAsJsonArray("taskDetails").get(1).getAsJsonObject().get("isComplete").getAsBoolean(), false};
        for (var e : list.getAsJsonArray("taskDetails").get(0).getAsJsonObject().getAsJsonArray("signInfos")) {
            JsonObject day = e.getAsJsonObject();
            // ORed over all days, so the result is true once any day marked as today has its
            // check-in status set.
            done[1] |= day.get("isToday").getAsBoolean() && day.get("checkInStatus").getAsBoolean();
        }
        return done;
    }
}
