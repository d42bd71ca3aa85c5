package com.brirevik.android.app.ui.page.book;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.anythink.core.api.ATCustomAdSource;
import com.brirevik.android.app.R;
import com.brirevik.android.app.ad.topon.custom.TopOnAdNetworkConfig;
import com.brirevik.android.app.application.Initializer;
import com.brirevik.android.app.common.util.ProgressDialogUtils;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.book.core.advert.view.InsertAdvertView;
import com.brirevik.android.app.ui.page.book.manager.BookManager;
import com.brirevik.android.app.ui.page.book.widget.dialog.ad.AdLoadingTimeOutFragmentDialog;
import com.brirevik.android.app.ui.page.book.widget.dialog.ad.WatchAdUnlockFragmentDialog;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.mbridge.msdk.out.MBBannerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.HashMap;
import java.util.Map;

import advert2.AdvertEntityManager;
import app.reader.config.ReaderSettings;
import backend.Backend;
import backend.WebRoutes;

/**
 * The reader on the TopOn platform, each placement's ad source a custom network (as TopOn's server names it: the
 * adapter class and its server extras): the banner and a rewarded ad load through the Mintegral adapters, the ad page's
 * native ad through the AdMob adapter; a rewarded ad through Meta, whose network can't load here, reports its failure
 * and the reader offers its timeout notice.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TopOnCustomAdapterTest {
    private static final String ADAPTERS = "com.brirevik.android.app.ad.topon.custom.";

    @After
    public void tearDown() {
        ATCustomAdSource.clear();
        Backend.reset();
    }

    private static Map<String, Object> extras(String... keyValues) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put(keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> mintegral() {
        return extras(TopOnAdNetworkConfig.MINTEGRAL_SERVER_EXTRA_PLACEMENT_ID, "mtg-placement",
                TopOnAdNetworkConfig.MINTEGRAL_SERVER_EXTRA_AD_UNIT_ID, "mtg-unit");
    }

    /**
     * The reader at its locked chapter, the ad SDKs started (on the TopOn platform the reader's banner and native ads
     * don't start them, so the first ad asked for would only start them).
     */
    private static BookActivity atLockedChapter() throws Exception {
        BookActivity book = PaidChapterTest.atLockedChapter();
        Initializer.forceDeleteBookOnce();
        assertTrue(StartSupport.waitFor(() -> Initializer.topOnInitialized, 10000));
        return book;
    }

    private static void watchAd(BookActivity book) {
        PaidChapterTest.unlockDialog(book).findViewById(R.id.cl_advert_layout).performClick();
        assertTrue(StartSupport.waitFor(() -> PaidChapterTest.fragment(book, WatchAdUnlockFragmentDialog.class) != null, 5000));
        PaidChapterTest.fragment(book, WatchAdUnlockFragmentDialog.class).getView().findViewById(R.id.btn_watch_video).performClick();
    }

    /** The banner holds Mintegral's banner; a rewarded ad through Mintegral, watched, unlocks the chapter. */
    @Test
    public void bannerAndRewardedLoadThroughMintegral() throws Exception {
        WebRoutes.adPlatformType = 2;
        ATCustomAdSource.set("unit-3-2", ADAPTERS + "mintegral.TopOnMintegralBannerAdapter", mintegral());
        ATCustomAdSource.set("unit-1-1", ADAPTERS + "mintegral.TopOnMintegralRewardedAdapter", mintegral());
        BookActivity book = atLockedChapter();
        View decor = book.getWindow().getDecorView();
        assertTrue("Mintegral's banner shown", StartSupport.waitFor(() -> {
            MBBannerView banner = ReaderAdsTest.find(decor, MBBannerView.class);
            return banner != null && banner.isShown() && book.findViewById(R.id.ad_local_bottom).getVisibility() == View.GONE;
        }, 20000));
        watchAd(book);
        assertTrue("unlocked by the ad", StartSupport.waitFor(() -> book.bookManager.getChapters().get(2).canRead(), 20000));
        // A reader opened again holds the banner in its own window.
        BookActivity.launchBookActivity(book, "b1001", "sku1001");
        View again = org.robolectric.Robolectric.buildActivity(BookActivity.class, StartSupport.waitForStarted(book, 10000)).setup().get()
                .getWindow().getDecorView();
        assertTrue("the banner in the reader opened again", StartSupport.waitFor(() -> {
            MBBannerView banner = ReaderAdsTest.find(again, MBBannerView.class);
            return banner != null && banner.isShown();
        }, 20000));
    }

    /** A rewarded ad through Meta fails to load: the reader offers its timeout notice and the chapter stays locked. */
    @Test
    public void rewardedThroughMetaFailsAndTheReaderOffersItsTimeoutNotice() throws Exception {
        WebRoutes.adPlatformType = 2;
        ATCustomAdSource.set("unit-1-1", ADAPTERS + "meta.TopOnMetaRewardedAdapter",
                extras(TopOnAdNetworkConfig.META_SERVER_EXTRA_PLACEMENT_ID, "meta-placement"));
        BookActivity book = atLockedChapter();
        watchAd(book);
        assertTrue("timeout notice", StartSupport.waitFor(() -> PaidChapterTest.fragment(book, AdLoadingTimeOutFragmentDialog.class) != null, 20000));
        assertTrue(!book.bookManager.getChapters().get(2).canRead());
    }

    /** The ad page met turning pages holds AdMob's native ad view. */
    @Test
    public void nativeAdPageLoadsThroughAdMob() throws Exception {
        WebRoutes.adPlatformType = 2;
        ATCustomAdSource.set("unit-3-3", ADAPTERS + "admob.TopOnAdMobNativeAdapter",
                extras(TopOnAdNetworkConfig.ADMOB_SERVER_EXTRA_AD_UNIT_ID, "admob-native"));
        // A new process: no native ad kept from an earlier reader.
        AdvertEntityManager.Companion.getInstance().clearAllAdvertQueues();
        BookActivity book = ReaderOpenTest.openBook("b1003", "sku1003", 1, false, () -> ReaderSettings.setFontSize(40));
        BookManager m = book.bookManager;
        View page = book.findViewById(R.id.reader_view);
        assertTrue(StartSupport.waitFor(() -> m.getCurrentSection() != null && m.getCurrentSection().getPageList().size() > 12
                && page.getWidth() > 0 && book.getBinding().readerView.isInitialized() && !ProgressDialogUtils.isDialogShowing(), 20000));
        for (int i = 0; i < 12 && m.getCurrentPage().getPageIndex() != 3; i++) {
            PageTurnTest.drag(page, 0.9f, 0.9f);
            StartSupport.waitFor(() -> false, 500);
        }
        InsertAdvertView ad = book.readerAdvertManager.getInsertAdvertView();
        assertTrue("on the ad page", m.getCurrentPage().getPageIndex() == 3 && ad.hasNativeAd());
        NativeAdView shown = ReaderAdsTest.find(ad, NativeAdView.class);
        assertNotNull("AdMob's native ad view on the page", shown);
        assertTrue(shown.isShown());
    }
}
