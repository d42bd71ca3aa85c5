package com.brirevik.android.app.ui.page.book;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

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

/** The reader's first open: the full-screen guide, the bottom banner ad and the banner's close offer. */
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
        banner.findViewById(R.id.iv_advert_close).performClick();
        assertTrue(StartSupport.waitFor(() -> PaidChapterTest.fragment(book, CloseAdRechargeVipFragmentDialog.class) != null, 5000));
        assertNotNull(PaidChapterTest.fragment(book, CloseAdRechargeVipFragmentDialog.class).getView());
    }
}
