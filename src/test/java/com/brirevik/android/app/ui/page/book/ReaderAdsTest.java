package com.brirevik.android.app.ui.page.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.banner.api.ATBannerView;
import com.brirevik.android.app.R;
import com.brirevik.android.app.common.util.ProgressDialogUtils;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.book.core.advert.view.BottomAdvertView;
import com.brirevik.android.app.ui.page.book.core.advert.view.InsertAdvertView;
import com.brirevik.android.app.ui.page.book.manager.BookManager;
import com.brirevik.android.app.ui.page.book.view.layer.ADLayer;
import com.brirevik.android.app.ui.page.book.widget.dialog.ad.CloseAdRechargeVipFragmentDialog;
import com.brirevik.android.app.ui.page.book.widget.guide.FullScreenGuideDialog;
import com.brirevik.android.app.ui.page.shorts.ShortReaderTest;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.reader.config.ReaderSettings;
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
                .anyMatch(d -> d instanceof FullScreenGuideDialog), 30000));
        // Under the gesture picture, the guide's lower line keeps the full height of its upper line, inside the window.
        android.app.Dialog guide = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof FullScreenGuideDialog).findFirst().get();
        android.widget.ImageView gesture = guide.findViewById(R.id.tv_gesture);
        View turn = guide.findViewById(R.id.tv_operation);
        assertTrue(StartSupport.waitFor(() -> gesture.getDrawable() != null && !gesture.isLayoutRequested(), 10000));
        Rect g = PageTurnTest.inWindow(gesture), t = PageTurnTest.inWindow(turn);
        assertTrue(g + " " + t, g.height() > 0 && t.height() == guide.findViewById(R.id.tv_continue).getHeight()
                && PageTurnTest.inWindow(guide.getWindow().getDecorView()).contains(t) && !Rect.intersects(g, t));
        ViewGroup bottom = book.findViewById(R.id.bottom_advert);
        assertTrue(StartSupport.waitFor(() -> bottom.getChildCount() > 0 && bottom.getChildAt(0) instanceof BottomAdvertView, 10000));
        BottomAdvertView banner = (BottomAdvertView) bottom.getChildAt(0);
        ViewGroup content = banner.findViewById(R.id.ll_advert_content);
        assertTrue("the banner holds a loaded ad", StartSupport.waitFor(() -> content.getChildCount() == 1 && content.getChildAt(0) instanceof AdView, 10000));
        assertEquals("unit-3-2", ((AdView) content.getChildAt(0)).getAdUnitId());
        // The offer is the reader's close-ad popup, asked for as the book opened.
        assertTrue(StartSupport.waitFor(() -> book.getBookViewModel().getPopupList() != null, 10000));
        // The close mark is a small mark at the banner's top right, within the window, and a finger's tap on it opens the offer.
        View close = banner.findViewById(R.id.iv_advert_close);
        Rect c = PageTurnTest.inWindow(close), b = PageTurnTest.inWindow(bottom);
        assertTrue(c + " in " + b, close.isShown() && c.width() >= 16 && c.height() >= 16 && c.width() < b.width() / 4
                && b.contains(c) && c.right == b.right && PageTurnTest.inWindow(book.getWindow().getDecorView()).contains(c));
        ShortReaderTest.tap(close, c.width() / 2f, c.height() / 2f);
        // The offer says what it offers, names the VIP product and its price, and has its button's word.
        List<String> shown = offer(book);
        assertTrue(shown.toString(), shown.contains(book.getString(R.string.ad_pop_go_ad_free_unlimited)) && shown.contains(book.getString(R.string.recharge))
                && shown.contains("VIP week") && shown.contains("Only $2.99/week"));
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

    /** With the banner shown at the window's bottom, the page's footer (its time and page number) shows above it, within the window. */
    @Test
    public void pageFooterShowsAboveTheBanner() throws Exception {
        BookActivity book = ReaderOpenTest.openBook("b1001", "sku1001", 1, false);
        View page = book.findViewById(R.id.reader_view);
        View bottom = book.findViewById(R.id.bottom_advert);
        String number = "1/3";
        assertTrue(StartSupport.visibleTexts(book).toString(), StartSupport.waitFor(() -> bottom.isShown() && bottom.getHeight() > 0
                && StartSupport.visibleTexts(book).contains(number) && !ProgressDialogUtils.isDialogShowing(), 40000));
        Rect window = PageTurnTest.inWindow(book.getWindow().getDecorView());
        Rect banner = PageTurnTest.inWindow(bottom);
        assertTrue(banner + "", window.contains(banner) && bottom.getAlpha() > 0);
        View footer = PageTurnTest.layerShowing(page, number).getBinding().footerView;
        for (int id : new int[] {R.id.time, R.id.page_number}) {
            android.widget.TextView v = footer.findViewById(id);
            Rect r = PageTurnTest.inWindow(v);
            assertTrue(v.getText() + " " + r + ", banner " + banner, v.isShown() && v.getText().length() > 0 && !r.isEmpty()
                    && window.contains(r) && !Rect.intersects(r, banner));
        }
    }

    /** b1003's long free chapter 1 (font 40), turned in slide mode until its ad page shows. */
    static BookActivity openAtAdPage() throws Exception {
        BookActivity book = ReaderOpenTest.openBook("b1003", "sku1003", 1, false, () -> ReaderSettings.setFontSize(40));
        BookManager m = book.bookManager;
        View page = book.findViewById(R.id.reader_view);
        assertTrue(StartSupport.waitFor(() -> m.getCurrentSection() != null && m.getCurrentSection().getPageList().size() > 12
                && page.getWidth() > 0 && book.getBinding().readerView.isInitialized() && !ProgressDialogUtils.isDialogShowing(), 20000));
        for (int i = 0; i < 12 && m.getCurrentPage().getPageIndex() != 3; i++) {
            PageTurnTest.drag(page, 0.9f, 0.9f);
            StartSupport.waitFor(() -> false, 500);
        }
        assertEquals("page type at " + m.getPageIndex(), 3, m.getCurrentPage().getPageIndex());
        return book;
    }

    /** Pages turned in slide mode through a long free chapter: an ad page with the native ad comes in and stays; the turns after it show text. */
    @Test
    public void turningPagesShowsNativeAdPage() throws Exception {
        BookActivity book = openAtAdPage();
        BookManager m = book.bookManager;
        View page = book.findViewById(R.id.reader_view);
        InsertAdvertView ad = book.readerAdvertManager.getInsertAdvertView();
        assertTrue("the page holds a native ad", ad.hasNativeAd());
        View layer = ad;
        while (layer != null && !(layer instanceof ADLayer)) {
            layer = layer.getParent() instanceof View ? (View) layer.getParent() : null;
        }
        assertNotNull("the ad is on the page", layer);
        // The progress saved after the turn leaves the reader on the ad page.
        StartSupport.waitFor(() -> false, 1000);
        assertEquals(3, m.getCurrentPage().getPageIndex());
        // Past the ad the counting starts again: the next turns show text, not the ad page again.
        int[] last = {0};
        for (int i = 0; i < 2; i++) {
            PageTurnTest.drag(page, 0.9f, 0.9f);
            assertTrue("text after the ad, turn " + i, StartSupport.waitFor(() -> m.getCurrentPage().getPageIndex() != 3
                    && m.getCurrentPage().getColumnCount() > last[0], 3000));
            last[0] = m.getCurrentPage().getColumnCount();
        }
    }

    /** The ad page: the ad view fills the page's ad layer down to the banner, within the window, its title drawn at its top and its swipe hint at its bottom, clear of the banner; its "Remove ads" opens the offer. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void adPageShowsTheAdViewOverThePage() throws Exception {
        BookActivity book = openAtAdPage();
        InsertAdvertView ad = book.readerAdvertManager.getInsertAdvertView();
        Rect page = PageTurnTest.inWindow(book.findViewById(R.id.reader_view));
        Rect banner = PageTurnTest.inWindow(book.findViewById(R.id.bottom_advert));
        assertTrue(page + " " + banner, StartSupport.waitFor(() -> ad.getParent() instanceof View && PageTurnTest.inWindow((View) ad.getParent()).equals(page)
                && PageTurnTest.inWindow(ad).equals(new Rect(page.left, page.top, page.right, banner.top)), 3000));
        assertTrue(page + "", PageTurnTest.inWindow(book.getWindow().getDecorView()).contains(page));
        Rect title = PageTurnTest.inWindow(ad.findViewById(R.id.advert_no));
        Rect swipe = PageTurnTest.inWindow(ad.findViewById(R.id.advert_swipe));
        assertTrue(title + " " + swipe, title.top < page.centerY() && swipe.bottom > page.centerY() && page.contains(swipe) && swipe.bottom <= banner.top);
        Bitmap shot = PageTurnTest.screenshot(book);
        int ink = 0;
        for (int y = title.top; y < title.bottom; y++) {
            for (int x = title.left; x < title.right; x++) {
                ink += shot.getPixel(x, y) == shot.getPixel(title.left, title.top) ? 0 : 1;
            }
        }
        assertTrue("title drawn: " + ink, ink > 50);
        // A finger's tap on "Remove ads" opens the close-ad offer with the VIP product and its price.
        View remove = ad.findViewById(R.id.close_advert);
        ShortReaderTest.tap(remove, remove.getWidth() / 2f, remove.getHeight() / 2f);
        List<String> shown = offer(book);
        assertTrue(shown.toString(), shown.contains("VIP week") && shown.contains("Only $2.99/week"));
    }

    /** The texts of the close-ad offer that a tap opened. */
    static List<String> offer(BookActivity book) {
        assertTrue("offer opened", StartSupport.waitFor(() -> PaidChapterTest.fragment(book, CloseAdRechargeVipFragmentDialog.class) != null, 5000));
        return PaidChapterTest.texts(PaidChapterTest.fragment(book, CloseAdRechargeVipFragmentDialog.class).getView());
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
