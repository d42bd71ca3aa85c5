package com.brirevik.android.app.ui.page.shorts;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.brirevik.android.app.R;
import com.brirevik.android.app.application.MyApp;
import com.brirevik.android.app.application.viewmodel.MyAppViewModel;
import com.brirevik.android.app.data.model.RewardsAdRequestBean;
import com.brirevik.android.app.data.network.ApiFactory;
import com.brirevik.android.app.data.network.api.RewardsService;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.shorts.widget.BookEndMaskView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import backend.Backend;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/**
 * In page mode the paywall over the page after the free chapters shows the price before any tap,
 * with the locked chapter's free preview above it, and the coins the user earned unlock the locked
 * chapter.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShortPageModePaywallTest {

    @After
    public void tearDown() {
        Backend.reset();
    }

    @Test
    public void pageModeMaskShowsThePriceAndUnlocksTheLockedChapter() throws Exception {
        ShortActivity reader = ShortReaderTest.openReader("b2001", "sku2001", 1);
        BookEndMaskView mask = ShortPaywallTest.atMask(reader);
        // Above the paywall the locked chapter's free preview, not its locked text.
        assertTrue(ShortReaderTest.shownText(reader), ShortReaderTest.shownText(reader).contains("When the ferry docked"));
        assertFalse(ShortReaderTest.shownText(reader), ShortReaderTest.shownText(reader).contains("Only a folded note remained"));
        TextView price = mask.findViewById(R.id.tv_price);
        assertTrue("price shown: " + price.getText(), StartSupport.waitFor(() -> "10".equals(price.getText().toString()), 15000));

        // A watched rewarded ad earns the 10 coins of the price: the tap unlocks the locked chapter,
        // not the free one the paywall's page opens with.
        RewardsService rewards = ApiFactory.getInstance().create(RewardsService.class);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> rewards.claimAd(new RewardsAdRequestBean(), c));
        mask.findViewById(R.id.tv_unlock).performClick();
        boolean read = StartSupport.waitFor(() -> ShortReaderTest.shownText(reader).contains("Only a folded note remained"), 20000);
        assertTrue(ShortReaderTest.shownText(reader), read);
        MyAppViewModel vm = ((MyApp) reader.getApplication()).getMyAppViewModel();
        vm.asyncGetWalletBalance();
        assertTrue("the price was paid", StartSupport.waitFor(() -> vm.getWalletInfo() != null && vm.getWalletInfo().getBalance() == 0, 10000));
    }
}
