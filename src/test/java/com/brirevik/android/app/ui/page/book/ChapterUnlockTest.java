/*
 * Checks that a paid chapter stays locked while the wallet is empty and opens once earned coins
 * cover its price. Rewards are claimed by calling the suspend service methods directly under
 * runBlocking, and the wallet is refreshed through the app view model. The unlocked chapter's
 * content is then fetched and decrypted to show that the reader received real text.
 */
package com.brirevik.android.app.ui.page.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirevik.android.app.application.MyApp;
import com.brirevik.android.app.application.viewmodel.MyAppViewModel;
import com.brirevik.android.app.data.model.RewardsAdRequestBean;
import com.brirevik.android.app.data.network.ApiFactory;
import com.brirevik.android.app.data.network.api.RewardsService;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.book.manager.BookManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import com.brirevik.android.app.data.model.ChapterInBookModel;
import com.brirevik.android.app.data.network.BaseResponse;
import com.brirevik.android.app.data.network.api.ReaderService;

import java.util.Collections;
import java.util.List;

import app.ads.UnlockParams;
import app.bookcopy.ChapterDecryptor;
import backend.Backend;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/** A paid chapter unlocked with coins the user earned (ad reward and check-in) through the reader. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChapterUnlockTest {

    @After
    public void tearDown() {
        Backend.reset();
    }

    /**
     * Builds a coin-type unlock request for one chapter number; the test calls it once for each
     * unlock attempt.
     */
    private static UnlockParams coinUnlock(int chapter) {
        UnlockParams p = new UnlockParams();
        p.setChapterNumber(chapter);
        p.setLockType(UnlockParams.LOCK_TYPE_COIN);
        return p;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void unlockWithCoinsDeductsPriceAndOpensChapterWithoutCoinsItIsRefused() throws Exception {
        BookActivity book = ReaderOpenTest.openBook("b1002", "sku1002", 1);
        BookManager m = book.bookManager;
        MyAppViewModel vm = ((MyApp) book.getApplication()).getMyAppViewModel();
        assertTrue(StartSupport.waitFor(() -> m.getChapters() != null && m.getChapters().size() == 3, 20000));
        // Chapters are numbered from one in requests but the list is zero-based, so index 1 is
        // chapter 2.
        assertFalse("chapter 2 is paid", m.getChapters().get(1).canRead());

        // No coins yet: the stand-in refuses and the chapter stays locked.
        book.unlockChapter(coinUnlock(2));
        // A condition that never holds turns this into a fixed two-second wait, which gives the
        // refused request time to come back.
        StartSupport.waitFor(() -> false, 2000);
        assertFalse(m.getChapters().get(1).canRead());

        // 10 bonus for a watched ad, 6 for the check-in: 16, the price is 15.
        RewardsService rewards = ApiFactory.getInstance().create(RewardsService.class);
        // runBlocking hands the continuation c to the suspend method, so each claim finishes
        // before the next line runs.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> rewards.claimAd(new RewardsAdRequestBean(), c));
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> rewards.signInAd(new RewardsAdRequestBean(), c));

        vm.asyncGetWalletBalance();
        assertTrue(StartSupport.waitFor(() -> vm.getWalletInfo() != null && vm.getWalletInfo().getBalance() == 16, 20000));
        book.unlockChapter(coinUnlock(2));
        // Each outer round asks for a fresh balance and gives it one second to reach 1, which is
        // 16 minus the price of 15. The outer wait repeats this for up to 20 seconds.
        assertTrue("the price was deducted", StartSupport.waitFor(() -> {
            vm.asyncGetWalletBalance();
            return StartSupport.waitFor(() -> vm.getWalletInfo().getBalance() == 1, 1000);
        }, 20000));
        assertTrue("the reader holds it unlocked", StartSupport.waitFor(() -> m.getChapters().get(1).canRead(), 5000));
        // The chapter now comes with its content, which the app's decryptor reads.
        ReaderService reader = ApiFactory.getInstance().create(ReaderService.class);
        // runBlocking returns Object, hence the unchecked cast that the method suppresses.
        BaseResponse<List<ChapterInBookModel>> r = (BaseResponse<List<ChapterInBookModel>>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (s, c) -> reader.getSuspendManyChapterContent("sku1002", Collections.singletonList(2), 0, "paragraph-md", "", c));
        // Only the first entry is read because the request listed chapter 2 alone.
        ChapterInBookModel c2 = r.getData().get(0);
        assertEquals("They planted the first tree by the river and called it Vega.",
                ChapterDecryptor.decrypt(c2.getContent(), c2.getSecret(), "sku1002", c2.getId(), 2, 0));
    }
}
