package com.brirevik.android.app.ui.page.shorts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.brirevik.android.app.R;
import com.brirevik.android.app.application.MyApp;
import com.brirevik.android.app.application.viewmodel.MyAppViewModel;
import com.brirevik.android.app.data.model.RewardsAdRequestBean;
import com.brirevik.android.app.data.network.ApiFactory;
import com.brirevik.android.app.data.network.api.RewardsService;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.book.PageTurnTest;
import com.brirevik.android.app.ui.page.shorts.manager.ShortManager;
import com.brirevik.android.app.ui.page.shorts.view.ShortRenderLayerView;
import com.brirevik.android.app.ui.page.shorts.widget.BookEndMaskView;
import com.brirevik.android.app.ui.page.shorts.widget.dialog.ShortMemberDialog;

import app.book.model.ShortPageBuf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import backend.Backend;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/**
 * In page mode the paywall on the page after the free chapters shows the price before any tap,
 * whole in the window under the locked chapter's free preview, and the coins the user earned unlock
 * the locked chapter at a tap. Read in Dark: one paywall on the page, its member card's words readable. Back from the
 * recharge page or the member offer, the paywall's page stays.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShortPageModePaywallTest {

    @After
    public void tearDown() {
        Backend.reset();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pageModeMaskShowsThePriceAndUnlocksTheLockedChapter() throws Exception {
        ShortActivity reader = ShortReaderTest.openReader("b2001", "sku2001", 1, () -> app.reader.setting.ReaderSettings.setThemeType(3));
        BookEndMaskView mask = ShortPaywallTest.atMask(reader);
        // One paywall takes room on the page (the page layer's mask; the marker element is 0 px tall), whole in the
        // window and below the preview's text; the member card's title reads on its card.
        ShortRenderLayerView layers = (ShortRenderLayerView) reader.getBinding().readerView.adapter.getCurrentView();
        assertEquals(1, masksWithRoom(layers));
        View decor = reader.getWindow().getDecorView();
        Rect paywall = PageTurnTest.inWindow(mask);
        assertTrue(paywall.toString(), new Rect(0, 0, decor.getWidth(), decor.getHeight()).contains(paywall) && paywall.height() > 0);
        assertTrue(paywall.toString(), paywall.contains(PageTurnTest.inWindow(mask.findViewById(R.id.tv_unlock))));
        ShortPageBuf page = ShortManager.getInstance().getPage(layers.getPageMode().getBookTitle(), layers.getPageMode().pageNumberValue());
        int marker = PageTurnTest.inWindow(layers).top + page.findParagraph(20).getParagraphOffset();
        assertTrue(paywall.top + " under " + marker, paywall.top >= marker);
        TextView title = mask.findViewById(R.id.tv_unlimited_title);
        Rect card = PageTurnTest.inWindow(mask.findViewById(R.id.cl_unlimited));
        Bitmap window = PageTurnTest.screenshot(reader);
        double contrast = ColorUtils.calculateContrast(title.getCurrentTextColor(), window.getPixel(card.left + 2, PageTurnTest.inWindow(title).centerY()) | 0xFF000000);
        assertTrue("title contrast " + contrast, contrast >= 3);
        // Above the paywall the locked chapter's free preview, not its locked text.
        assertTrue(ShortReaderTest.shownText(reader), ShortReaderTest.shownText(reader).contains("When the ferry docked"));
        assertFalse(ShortReaderTest.shownText(reader), ShortReaderTest.shownText(reader).contains("Only a folded note remained"));
        TextView price = mask.findViewById(R.id.tv_price);
        assertTrue("price shown: " + price.getText(), StartSupport.waitFor(() -> "10".equals(price.getText().toString()), 15000));

        // A watched rewarded ad earns the 10 coins of the price: the tap unlocks the locked chapter,
        // not the free one the paywall's page opens with.
        RewardsService rewards = ApiFactory.getInstance().create(RewardsService.class);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> rewards.claimAd(new RewardsAdRequestBean(), c));
        View unlock = mask.findViewById(R.id.tv_unlock);
        ShortReaderTest.tap(unlock, unlock.getWidth() / 2f, unlock.getHeight() / 2f);
        boolean read = StartSupport.waitFor(() -> ShortReaderTest.shownText(reader).contains("Only a folded note remained"), 20000);
        assertTrue(ShortReaderTest.shownText(reader), read);
        MyAppViewModel vm = ((MyApp) reader.getApplication()).getMyAppViewModel();
        vm.asyncGetWalletBalance();
        assertTrue("the price was paid", StartSupport.waitFor(() -> vm.getWalletInfo() != null && vm.getWalletInfo().getBalance() == 0, 10000));
    }

    /** The paywalls under [v] that take room in the window. */
    static int masksWithRoom(View v) {
        int masks = v instanceof BookEndMaskView && v.isShown() && !PageTurnTest.inWindow(v).isEmpty() ? 1 : 0;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            masks += masksWithRoom(((ViewGroup) v).getChildAt(i));
        }
        return masks;
    }

    /** Paper Birds: closing the member offer at chapter 3's paywall leaves the paywall on its page. */
    @Test
    public void closingTheMemberOfferLeavesThePaywall() {
        ShortActivity reader = ShortReaderTest.openReader("b2002", "sku2002", 1);
        ShortPaywallTest.atMask(reader);
        android.app.Dialog[] offer = new android.app.Dialog[1];
        assertTrue("member offer", StartSupport.waitFor(() -> (offer[0] = org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof ShortMemberDialog && d.isShowing()).findFirst().orElse(null)) != null, 15000));
        offer[0].dismiss();
        StartSupport.waitFor(() -> false, 2000);
        assertFalse(ShortReaderTest.shownText(reader), ShortReaderTest.shownText(reader).contains("Sota folded"));
        assertTrue("paywall shown", ShortPaywallTest.shownMask(reader.getWindow().getDecorView()) != null);
    }

    /** Paper Birds: back from the recharge page the reader stays at chapter 3's paywall, and Unlock shows chapter 3. */
    @Test
    public void afterRechargeThePaywallAndTheUnlockStayAtTheLockedChapter() throws Exception {
        ShortActivity reader = ShortReaderTest.openReader("b2002", "sku2002", 1);
        BookEndMaskView mask = ShortPaywallTest.atMask(reader);
        TextView price = mask.findViewById(R.id.tv_price);
        assertTrue("price shown: " + price.getText(), StartSupport.waitFor(() -> "10".equals(price.getText().toString()), 15000));
        org.robolectric.Shadows.shadowOf(reader).clearNextStartedActivities();
        View recharge = mask.findViewById(R.id.tv_unlock);
        ShortReaderTest.tap(recharge, recharge.getWidth() / 2f, recharge.getHeight() / 2f);
        assertTrue(StartSupport.waitForStarted(reader, 10000).getComponent().getClassName().endsWith("H5PayActivity"));
        long back = System.currentTimeMillis();
        StartSupport.waitFor(() -> System.currentTimeMillis() - back > 3000, 5000);
        assertFalse(ShortReaderTest.shownText(reader), ShortReaderTest.shownText(reader).contains("Sota folded"));
        mask = ShortPaywallTest.shownMask(reader.getWindow().getDecorView());
        assertTrue("paywall shown", mask != null);

        RewardsService rewards = ApiFactory.getInstance().create(RewardsService.class);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> rewards.claimAd(new RewardsAdRequestBean(), c));
        mask.findViewById(R.id.tv_unlock).performClick();
        assertTrue(ShortReaderTest.shownText(reader), StartSupport.waitFor(() -> ShortReaderTest.shownText(reader).contains("He never knew which wish"), 20000));
    }
}
