package com.brirevik.android.app.ui.page.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.brilano.sdk.banner.api.ATBannerView;
import com.brirevik.android.app.R;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.book.core.advert.view.BottomAdvertView;
import com.brirevik.android.app.ui.page.book.widget.dialog.ad.CloseAdRechargeVipFragmentDialog;
import com.brirevik.android.app.ui.page.book.widget.guide.FullScreenGuideDialog;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;
import backend.WebRoutes;

/**
 * The reader's first open: the full-screen guide, the bottom banner ad (AdMob or TopOn, as the ads platform answer
 * says, with its unit) and the banner's close offer.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ReaderAdsTest {

    @After
    public void tearDown() {
        Backend.reset();
    }

    @Test
    public void firstOpenShowsGuideAndBannerWhoseCloseOffersVip() throws Exception {
        BookActivity book = ReaderOpenTest.openBook("b1001", "sku1001", 1, false);
        assertTrue("the reader guide shows once", StartSupport.waitFor(() -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d instanceof FullScreenGuideDialog), 10000));
        ViewGroup bottom = book.findViewById(R.id.bottom_advert);
        assertTrue(StartSupport.waitFor(() -> bottom.getChildCount() > 0 && bottom.getChildAt(0) instanceof BottomAdvertView, 10000));
        BottomAdvertView banner = (BottomAdvertView) bottom.getChildAt(0);
        ViewGroup content = banner.findViewById(R.id.ll_advert_content);
        assertTrue("the banner holds a loaded ad", StartSupport.waitFor(() -> content.getChildCount() == 1 && content.getChildAt(0) instanceof AdView, 10000));
        assertEquals("unit-3-2", ((AdView) content.getChildAt(0)).getAdUnitId());
        banner.findViewById(R.id.iv_advert_close).performClick();
        assertTrue(StartSupport.waitFor(() -> PaidChapterTest.fragment(book, CloseAdRechargeVipFragmentDialog.class) != null, 5000));
        assertNotNull(PaidChapterTest.fragment(book, CloseAdRechargeVipFragmentDialog.class).getView());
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
