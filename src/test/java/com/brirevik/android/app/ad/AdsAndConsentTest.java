package com.brirevik.android.app.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brirevik.android.app.ad.max.RewardedAdState;
import com.brirevik.android.app.application.Initializer;
import com.brirevik.android.app.application.MyApp;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.book.widget.dialog.ad.AdLoadingTimeOutFragmentDialog;
import com.brirevik.android.app.ui.page.me.MeFragment;
import com.brirevik.android.app.ui.page.me.MeTabTest;
import com.brirevik.android.app.ui.page.me.about.AboutUsActivity;
import com.brirevik.android.app.ui.page.me.setting.SettingActivity;
import com.brirevik.android.app.ui.page.web.WebSupport;
import com.brirevik.android.app.ui.page.web.H5PayActivity;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import app.ad.admob.H5RewardedAdManager;
import app.cache.PrefsManager;
import consent.ConsentManager;

/**
 * Ads: the unit ids come from the backend's ads platform answer and the web pages' rewarded ad
 * loads with them, and one that fails to load tells the page so; after a load that got no answer timed out, the
 * page's next request loads and plays the ad. Consent: the recharge page gathers
 * UMP consent, which then lets ads be requested; settings' About us opens the privacy options form.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AdsAndConsentTest {

    @Test
    public void rewardedAdLoadsWithTheUnitFromTheAdsPlatformAnswerAfterConsent() throws Exception {
        String base = StartSupport.pointAppAtBackend();
        StartSupport.startApp();
        assertTrue(WebSupport.waitForSignedIn(base, 20000) && StartSupport.waitFor(() -> Initializer.rewardsAdUnitIds != null
                && !MyApp.getInstance().getMyAppViewModel().getReaderUrl(1).isEmpty(), 20000));
        assertEquals("unit-2-1", MyApp.getInstance().getMyAppViewModel().getRewardAdUnitId(2, 1, "none"));

        H5PayActivity page = Robolectric.buildActivity(H5PayActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), H5PayActivity.class)
                        .putExtra("url", MyApp.getInstance().getMyAppViewModel().getReaderUrl(1))).setup().get();
        assertTrue("consent gathered", StartSupport.waitFor(() -> ConsentManager.Companion.getInstance(page).getCanRequestAds()
                && PrefsManager.getBoolean2("is_requested_google_ump"), 5000));

        // A load that fails (no fill) goes the page's failure way: the page is told and no ad plays.
        RewardedAd.noFill = true;
        android.webkit.WebView webView = WebSupport.findWebView(page.getWindow().getDecorView());
        try {
            WebSupport.postMessage(webView, "jsBridge_requestAd", "{\"data\":{\"type\":\"task\",\"callback\":\"onAd\"}}");
            assertTrue("page told the ad failed", StartSupport.waitFor(() -> String.valueOf(
                    org.robolectric.Shadows.shadowOf(webView).getLastEvaluatedJavascript()).matches("javascript:onAd\\(.*ads_failed.*"), 5000));
        } finally {
            RewardedAd.noFill = false;
        }

        // A load that gets no answer times out; the page's next request loads, plays the ad and hears it completed.
        String watchAd = "{\"data\":{\"type\":\"task\",\"taskId\":\"watch_ad\",\"categoryName\":\"task\",\"callback\":\"onAd\"}}";
        RewardedAd.answers = false;
        try {
            WebSupport.postMessage(webView, "jsBridge_requestAd", watchAd);
            // A device's timer ticks a moment after it starts.
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(5));
            assertTrue("timed out", StartSupport.waitFor(() -> page.getSupportFragmentManager().getFragments().stream()
                    .anyMatch(f -> f instanceof AdLoadingTimeOutFragmentDialog), 20000));
        } finally {
            RewardedAd.answers = true;
        }
        WebSupport.postMessage(webView, "jsBridge_requestAd", watchAd);
        assertTrue("page told the ad completed", StartSupport.waitFor(() -> String.valueOf(
                org.robolectric.Shadows.shadowOf(webView).getLastEvaluatedJavascript()).matches("javascript:onAd\\(.*ads_complete.*"), 10000));
        // Closed before its reward, the ad goes the failure way: the page is told it failed and waits no more.
        RewardedAd.closedEarly = true;
        try {
            WebSupport.postMessage(webView, "jsBridge_requestAd", watchAd);
            assertTrue("page told the ad failed", StartSupport.waitFor(() -> String.valueOf(
                    org.robolectric.Shadows.shadowOf(webView).getLastEvaluatedJavascript()).matches("javascript:onAd\\(.*ads_failed.*"), 10000));
        } finally {
            RewardedAd.closedEarly = false;
        }

        RewardedAd[] loaded = new RewardedAd[1];
        H5RewardedAdManager.getInstance().showAd(page, (state, ad) -> {
            if (state == RewardedAdState.LOADED) {
                loaded[0] = ad;
            }
        });
        assertTrue(StartSupport.waitFor(() -> loaded[0] != null, 5000));
        assertEquals("unit-2-1", loaded[0].getAdUnitId());
    }

    @Test
    public void privacySettingsInAboutUsAskForThePrivacyOptionsForm() {
        MeFragment me = MeTabTest.openMeTab();
        me.getBinding().pivSetting.performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                StartSupport.waitForStarted(me.requireActivity(), 5000)).setup().get();
        settings.getBinding().tvAboutUs.performClick();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class,
                StartSupport.waitForStarted(settings, 5000)).setup().get();
        about.getBinding().tvPrivacySettings.performClick();
        MeTabTest.resetBackend();
        assertSame(about, UserMessagingPlatform.privacyOptionsAskedOn);
    }
}
