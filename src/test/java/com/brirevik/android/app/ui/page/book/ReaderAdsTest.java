package com.brirevik.android.app.ui.page.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.brirevik.android.app.start.StartSupport;
import com.brilano.sdk.banner.api.ATBannerView;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import backend.Backend;
import backend.WebRoutes;

/** The reader's banner loads through the AdMob or TopOn manager, as the ads platform answer says, with its unit. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ReaderAdsTest {

    @After
    public void tearDown() {
        Backend.reset();
    }

    @Test
    public void readerLoadsTheAdMobBannerWithTheUnitFromTheAdsPlatformAnswer() throws Exception {
        BookActivity book = ReaderOpenTest.openBook("b1001", "sku1001", 1);
        AdView[] banner = new AdView[1];
        assertTrue("banner loaded", StartSupport.waitFor(
                () -> (banner[0] = find(book.getWindow().getDecorView(), AdView.class)) != null, 20000));
        assertEquals("unit-3-2", banner[0].getAdUnitId());
    }

    @Test
    public void topOnPlatformLoadsTheBannerThroughTopOn() throws Exception {
        WebRoutes.adPlatformType = 2;
        BookActivity book = ReaderOpenTest.openBook("b1001", "sku1001", 1);
        ATBannerView[] banner = new ATBannerView[1];
        assertTrue("banner loaded", StartSupport.waitFor(() -> (banner[0] = find(book.getWindow().getDecorView(),
                ATBannerView.class)) != null && banner[0].checkAdStatus().isReady(), 20000));
        assertEquals("unit-3-2", banner[0].checkAdStatus().getATTopAdInfo().getPlacementId());
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
