/*
 * Walks the wallet pages from the Me tab after a redeem of 100 bonus and an unlock costing 20.
 * open taps a view, requires the next started screen to be the expected class, and builds it from
 * that intent. shows polls a screen's visible texts for a substring. The checks run from the
 * wallet balance of 80 through the received and consumed records and one received item's detail,
 * then the recharge records, and finally the unlocked books and chapters.
 */
package com.brirevik.android.app.ui.page.me.mywallet;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brirevik.android.app.R;
import com.brirevik.android.app.data.model.UnLockRequestBean;
import com.brirevik.android.app.data.network.ApiFactory;
import com.brirevik.android.app.data.network.api.ChapterService;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.me.MeFragment;
import com.brirevik.android.app.ui.page.me.MeTabTest;
import com.brirevik.android.app.ui.page.me.chapterunlocked.UnlockedBookActivity;
import com.brirevik.android.app.ui.page.me.chapterunlocked.UnlockedChapterActivity;
import com.brirevik.android.app.ui.page.me.coinsandbonus.CoinsAndBonusDetailsActivity;
import com.brirevik.android.app.ui.page.me.coinsandbonus.ReceivedInfoActivity;
import com.brirevik.android.app.ui.page.me.rechargerecord.RechargeRecordActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/** Wallet from the Me tab: balance, received and consumed records, recharge records, unlocked books and chapters. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WalletTest {

    @After
    public void tearDown() {
        MeTabTest.resetBackend();
    }

    private static <T extends Activity> T open(Activity from, View button, Class<T> type) {
        button.performClick();
        // The launch is read from the screen that was tapped, so each step needs the screen
        // returned by the previous open.
        Intent next = StartSupport.waitForStarted(from, 5000);
        assertNotNull(type.getSimpleName() + " opens", next);
        // The started screen must be exactly the expected class, not just any screen.
        assertTrue(next.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static void shows(Activity activity, String text) {
        // Matches against the joined text of all visible views, so the text may be part of a
        // longer label.
        assertTrue(text + " in " + StartSupport.visibleTexts(activity), StartSupport.waitFor(
                () -> StartSupport.visibleTexts(activity).toString().contains(text), 10000));
    }

    @Test
    public void walletShowsBalanceRecordsAndUnlockedChapters() throws Exception {
        MeFragment me = MeTabTest.openMeTab();
        // Gives the user 100 bonus to spend.
        MeTabTest.redeem(me, "WELCOME100");
        assertTrue(StartSupport.waitFor(() -> "100".equals(me.getBinding().tvBonus.getText().toString()), 10000));
        // the reader's unlock request: chapter 3 costs 20
        UnLockRequestBean unlock = new UnLockRequestBean();
        unlock.setBookSkuId("sku1001");
        unlock.setStartOrder(3);
        unlock.setCount(1);
        ChapterService chapters = ApiFactory.getInstance().create(ChapterService.class);
        // runBlocking calls the suspending chapterUnlock from Java by passing it the continuation
        // c, and waits for it. The spend is therefore done before the wallet opens.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> chapters.chapterUnlock(unlock, 1, c));

        MyWalletActivity wallet = open(me.requireActivity(), me.getBinding().clWallet, MyWalletActivity.class);
        // 100 redeemed minus 20 spent leaves 80.
        assertTrue(StartSupport.waitFor(() -> "80".equals(wallet.getBinding().tvBonus.getText().toString()), 10000));

        CoinsAndBonusDetailsActivity details = open(wallet, wallet.getBinding().tvDetails, CoinsAndBonusDetailsActivity.class);
        shows(details, "Redeem code");
        RecyclerView received = details.findViewById(R.id.recycle_view);
        // The first received record is the redeem, and its detail screen shows the code.
        ReceivedInfoActivity info = open(details, received.getChildAt(0), ReceivedInfoActivity.class);
        shows(info, "WELCOME100");
        // Page 1 of the pager lists what was spent.
        details.getBinding().viewPager.setCurrentItem(1);
        shows(details, "Unlocked The Lighthouse Keeper");

        // For recharge records, the test only checks that the screen opens.
        open(wallet, wallet.getBinding().tvRechargeRecord, RechargeRecordActivity.class);

        UnlockedBookActivity books = open(wallet, wallet.getBinding().tvChapterUnlocked, UnlockedBookActivity.class);
        shows(books, "The Lighthouse Keeper");
        // The first unlocked book leads to its chapter list, which must include chapter 3.
        UnlockedChapterActivity unlocked = open(books, books.getBinding().recycleView.getChildAt(0), UnlockedChapterActivity.class);
        shows(unlocked, "Chapter 3 The First Letter");
    }
}
