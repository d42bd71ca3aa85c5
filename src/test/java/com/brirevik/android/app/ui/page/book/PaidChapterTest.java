package com.brirevik.android.app.ui.page.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brirevik.android.app.R;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.book.manager.BookManager;
import com.brirevik.android.app.ui.page.book.widget.dialog.ChapterUnlockDialog;
import com.brirevik.android.app.ui.page.web.H5PayActivity;
import com.brirevik.android.app.ui.page.book.widget.dialog.ad.AdCooldownFragmentDialog;
import com.brirevik.android.app.ui.page.book.widget.dialog.ad.AdCountDownLoadingFragmentDialog;
import com.brirevik.android.app.ui.page.book.widget.dialog.ad.AdExhaustionFragmentDialog;
import com.brirevik.android.app.ui.page.book.widget.dialog.ad.AdLoadingTimeOutFragmentDialog;
import com.brirevik.android.app.ui.page.book.widget.dialog.ad.AdNoRewardFragmentDialog;
import com.brirevik.android.app.ui.page.book.widget.dialog.ad.AdNotFinishedDialog;
import com.brirevik.android.app.ui.page.book.widget.dialog.ad.AdProgressFragmentDialog;
import com.brirevik.android.app.ui.page.book.widget.dialog.ad.AdUnlockedSuccessDialog;
import com.brirevik.android.app.ui.page.book.widget.dialog.ad.WatchAdUnlockFragmentDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.bookcopy.ChapterDecryptor;
import backend.Backend;
import com.brirevik.android.app.application.MyApp;
import com.brirevik.android.app.data.model.ChapterInBookModel;
import com.brirevik.android.app.data.network.ApiFactory;
import com.brirevik.android.app.data.network.BaseResponse;
import com.brirevik.android.app.data.network.api.ReaderService;
import java.util.Collections;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/** A paid chapter in the reader: its unlock dialog (price and balance) and the unlock by a watched rewarded ad. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PaidChapterTest {

    @After
    public void tearDown() {
        Backend.reset();
        com.google.android.gms.ads.rewarded.RewardedAd.answers = true;
    }

    /** The reader at the book's chapter 3 (paid, locked), as the reader holds it when it reaches the chapter. */
    static BookActivity atLockedChapter() throws Exception {
        return atLockedChapter(() -> { });
    }

    static BookActivity atLockedChapter(Runnable signedIn) throws Exception {
        BookActivity book = ReaderOpenTest.openBook("b1001", "sku1001", 1, false, signedIn);
        BookManager m = book.bookManager;
        assertTrue(StartSupport.waitFor(() -> m.getChapters() != null && m.getChapters().size() == 4, 20000));
        m.updateChapter(m.getChapters().get(2), false);
        return book;
    }

    /** The texts shown under the view. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof android.widget.TextView && v.isShown()) {
            out.add(((android.widget.TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    static <T> T fragment(androidx.fragment.app.FragmentActivity book, Class<T> type) {
        for (Fragment f : book.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static String chapter3(ReaderService reader) {
        try {
            BaseResponse<List<ChapterInBookModel>> r = (BaseResponse<List<ChapterInBookModel>>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (s, c) -> reader.getSuspendManyChapterContent("sku1001", Collections.singletonList(3), 0, "paragraph-md", "", c));
            ChapterInBookModel c3 = r.getData().get(0);
            return c3.getContent().isEmpty() ? "" : ChapterDecryptor.decrypt(c3.getContent(), c3.getSecret(), "sku1001", c3.getId(), 3, 0);
        } catch (Exception e) {
            return "";
        }
    }

    /** The unlock dialog as the reader shows it: the stand-in's price (20) and the wallet's balance (0). */
    static Dialog unlockDialog(BookActivity book) {
        return unlockDialog(book, 3);
    }

    static Dialog unlockDialog(BookActivity book, int chapter) {
        ChapterUnlockDialog.Companion.show(book, chapter, true, false, false, true);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof ChapterUnlockDialog && d.isShowing());
        assertTrue(StartSupport.waitFor(() -> texts(d.getWindow().getDecorView()).contains("20"), 40000));
        return d;
    }

    /** Shown in the window: visible, with a size, its corner inside the window. */
    static boolean onScreen(View v) {
        int[] at = new int[2];
        if (v == null || !v.isShown() || v.getWidth() == 0 || v.getHeight() == 0) {
            return false;
        }
        v.getLocationInWindow(at);
        return at[0] >= 0 && at[1] >= 0 && at[0] < v.getRootView().getWidth() && at[1] < v.getRootView().getHeight();
    }

    static boolean shows(android.app.Activity a, int id, String text) {
        android.widget.TextView v = a.findViewById(id);
        return onScreen(v) && v.getText().toString().equals(text);
    }

    /** Whole in the window, its text not cut (as wide as its text, as tall as its font). */
    static boolean readable(android.widget.TextView v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return onScreen(v) && at[0] + v.getWidth() <= v.getRootView().getWidth() && at[1] + v.getHeight() <= v.getRootView().getHeight()
                && v.getWidth() >= v.getPaint().measureText(v.getText().toString()) && v.getHeight() >= v.getTextSize();
    }

    /** Redeems WELCOME100 and waits until the wallet shows the 100 coins; returns the app's view model. */
    static com.brirevik.android.app.application.viewmodel.MyAppViewModel redeemHundredCoins() throws Exception {
        com.brirevik.android.app.data.model.ExchangeCodeRequestBean code = new com.brirevik.android.app.data.model.ExchangeCodeRequestBean();
        code.setCode("WELCOME100");
        com.brirevik.android.app.data.network.api.MeService me = ApiFactory.getInstance().create(com.brirevik.android.app.data.network.api.MeService.class);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> me.postExchangeCode(code, c));
        com.brirevik.android.app.application.viewmodel.MyAppViewModel vm = MyApp.getInstance().getMyAppViewModel();
        vm.asyncGetWalletBalance();
        assertTrue(StartSupport.waitFor(() -> vm.getWalletInfo() != null && vm.getWalletInfo().getBalance() == 100, 20000));
        return vm;
    }

    /**
     * A locked chapter opened from the contents with too few coins: its lock page shows the price, the balance and the
     * unlock button, each whole in the window; the button opens the recharge page, and with coins enough it buys the chapter.
     */
    @Test
    public void lockPageShowsPriceBalanceAndUnlock() throws Exception {
        BookActivity book = ReaderOpenTest.openBook("b1001", "sku1001", 3, false);
        assertTrue(StartSupport.visibleTexts(book).toString(), StartSupport.waitFor(() -> shows(book, R.id.chapter_price, "20")
                && shows(book, R.id.reader_chapter_purchase_coins, "0") && onScreen(book.findViewById(R.id.chapter_unlock)), 30000));
        android.widget.TextView unlock = book.findViewById(R.id.chapter_unlock);
        assertEquals(book.getString(R.string.reader_chapter_purchase_unlock), unlock.getText().toString());
        for (int id : new int[] {R.id.chapter_price, R.id.chapter_coins_remain, R.id.chapter_purchase_balance_remain,
                R.id.reader_chapter_purchase_coins, R.id.reader_chapter_purchase_coins_remain, R.id.chapter_unlock}) {
            android.widget.TextView v = book.findViewById(id);
            assertTrue(book.getResources().getResourceEntryName(id) + " " + v.getText(), readable(v));
        }
        unlock.performClick();
        android.content.Intent next = StartSupport.waitForStarted(book, 10000);
        assertEquals(H5PayActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
        assertTrue(!book.bookManager.getChapters().get(2).canRead());

        com.brirevik.android.app.application.viewmodel.MyAppViewModel vm = redeemHundredCoins();
        // The button takes one tap a second.
        Thread.sleep(1100);
        unlock.performClick();
        assertTrue("unlocked", StartSupport.waitFor(() -> book.bookManager.getChapters().get(2).canRead(), 20000));
        vm.asyncGetWalletBalance();
        assertTrue("paid 20", StartSupport.waitFor(() -> vm.getWalletInfo().getBalance() <= 80, 10000));
        // The chapter's text shows in place of the lock page, without reopening the book.
        assertTrue(StartSupport.visibleTexts(book).toString(), StartSupport.waitFor(() -> ReaderOpenTest.shown(book.getBinding().readerView, R.id.chapter_unlock) == null
                && book.bookManager.getCurrentPage().getAllText().contains("read it twice"), 20000));
    }

    @Test
    public void lockedChapterDialogShowsPriceAndBalance() throws Exception {
        BookActivity book = atLockedChapter();
        Dialog d = unlockDialog(book);
        List<String> shown = texts(d.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("0"));
    }

    /**
     * The ad entry of the dialog, the watch-ad dialog, the ad stand-in's full watch: the chapter opens without coins,
     * the dialog closes and the chapter's text shows in place of its lock page.
     */
    @Test
    public void watchedRewardedAdUnlocksTheChapter() throws Exception {
        BookActivity book = ReaderOpenTest.openBook("b1001", "sku1001", 3, false);
        assertTrue(StartSupport.waitFor(() -> onScreen(book.findViewById(R.id.chapter_unlock)), 30000));
        Dialog d = unlockDialog(book);
        d.findViewById(R.id.cl_advert_layout).performClick();
        assertTrue(StartSupport.waitFor(() -> fragment(book, WatchAdUnlockFragmentDialog.class) != null, 5000));
        WatchAdUnlockFragmentDialog watch = fragment(book, WatchAdUnlockFragmentDialog.class);
        assertTrue(texts(watch.getView()).toString(), texts(watch.getView()).contains(book.getString(R.string.ad_watch) + "(0/1)"));
        watch.getView().findViewById(R.id.btn_watch_video).performClick();
        // The ad SDK starts, the ad loads and is watched to its end; then the chapter is unlocked by ad.
        ReaderService reader = ApiFactory.getInstance().create(ReaderService.class);
        String[] text = new String[1];
        assertTrue("unlocked by the ad", StartSupport.waitFor(() -> !(text[0] = chapter3(reader)).isEmpty(), 20000));
        assertTrue(text[0], text[0].startsWith("The first letter spoke of a ship that never came."));
        assertEquals("no coins spent", 0, MyApp.getInstance().getMyAppViewModel().getWalletInfo().getBalance());
        assertTrue("the reader holds it unlocked", StartSupport.waitFor(() -> book.bookManager.getChapters().get(2).canRead(), 5000));
        assertTrue(StartSupport.visibleTexts(book).toString(), StartSupport.waitFor(() -> !d.isShowing()
                && ReaderOpenTest.shown(book.getBinding().readerView, R.id.chapter_unlock) == null && book.bookManager.getCurrentPage() != null
                && book.bookManager.getCurrentPage().getAllText().contains("read it twice"), 20000));
    }

    /** A paid chapter picked in the contents with coins enough: the reader opens at it, pays, and shows its text. */
    @Test
    public void paidChapterPickedInTheContentsShowsItsText() throws Exception {
        org.robolectric.android.controller.ActivityController<BookActivity> reader = ReaderOpenTest.openReader("b1001", "sku1001", 1, false, () -> { });
        BookActivity book = reader.get();
        assertTrue(StartSupport.waitFor(() -> book.bookManager.getChapters() != null && book.bookManager.getChapters().size() == 4, 20000));
        com.brirevik.android.app.application.viewmodel.MyAppViewModel vm = redeemHundredCoins();
        ChapterListActivity.Companion.launch(book, "b1001", "sku1001", 1);
        ChapterListActivity list = org.robolectric.Robolectric.buildActivity(ChapterListActivity.class, StartSupport.waitForStarted(book, 10000)).setup().get();
        assertTrue(StartSupport.waitFor(() -> StartSupport.visibleTexts(list).contains("Chapter 3 The First Letter"), 20000));
        ((androidx.recyclerview.widget.RecyclerView) list.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(2).itemView.performClick();
        android.content.Intent open = StartSupport.waitForStarted(list, 10000);
        reader.pause();
        BookActivity picked = org.robolectric.Robolectric.buildActivity(BookActivity.class, open).setup().get();
        reader.stop();
        assertTrue(StartSupport.visibleTexts(picked).toString(), StartSupport.waitFor(() -> picked.bookManager.getChapterNumber() == 3
                && ReaderOpenTest.shown(picked.getBinding().readerView, R.id.chapter_unlock) == null && picked.bookManager.getCurrentPage() != null
                && picked.bookManager.getCurrentPage().getAllText().contains("read it twice"), 40000));
        vm.asyncGetWalletBalance();
        // 20 for it (auto unlock may pay for the next one ahead too).
        assertTrue("paid", StartSupport.waitFor(() -> vm.getWalletInfo().getBalance() <= 80, 10000));
    }

    /** Two ads per chapter: after the first, closing the progress dialog shows the no-reward notice; the chapter stays locked. */
    @Test
    public void closingTheProgressAfterOneOfTwoAdsShowsNoReward() throws Exception {
        backend.ReaderRoutes.adsPerChapter = 2;
        BookActivity book = atLockedChapter();
        unlockDialog(book).findViewById(R.id.cl_advert_layout).performClick();
        assertTrue(StartSupport.waitFor(() -> fragment(book, WatchAdUnlockFragmentDialog.class) != null, 5000));
        fragment(book, WatchAdUnlockFragmentDialog.class).getView().findViewById(R.id.btn_watch_video).performClick();
        assertTrue("one ad watched", StartSupport.waitFor(() -> fragment(book, AdProgressFragmentDialog.class) != null, 20000));
        fragment(book, AdProgressFragmentDialog.class).getView().findViewById(R.id.iv_close).performClick();
        assertTrue("no reward", StartSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AdNoRewardFragmentDialog
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
        assertTrue(chapter3(ApiFactory.getInstance().create(ReaderService.class)).isEmpty());
    }

    /** The book's merge answer comes after the reader's first draw (a slow network): the unlock dialog still shows the price. */
    @Test
    public void bookMergeAnsweringLateStillShowsThePrice() throws Exception {
        java.lang.reflect.Method merge = backend.ReaderRoutes.class.getDeclaredMethod("bookMerge", Backend.Req.class);
        merge.setAccessible(true);
        BookActivity book = atLockedChapter(() -> Backend.route("GET", "api/v3/bookapp/book/getbookmerge", r -> {
            Thread.sleep(1500);
            return merge.invoke(null, r);
        }));
        unlockDialog(book);
    }

    /** Too few coins for the chapter: the reader opens the recharge page. */
    @Test
    public void tooFewCoinsOpenTheRechargePage() throws Exception {
        BookActivity book = atLockedChapter();
        unlockDialog(book);
        android.content.Intent next = StartSupport.waitForStarted(book, 5000);
        assertEquals(H5PayActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
    }

    /** Without a session (the tourist login gone), unlocking with coins offers the login page. */
    @Test
    public void unlockWithoutSessionOffersLogin() throws Exception {
        BookActivity book = atLockedChapter();
        app.user.UserManager.getInstance().clearUser();
        app.ads.UnlockParams p = new app.ads.UnlockParams();
        p.setChapterNumber(3);
        p.setLockType(app.ads.UnlockParams.LOCK_TYPE_COIN);
        book.unlockChapter(p);
        android.content.Intent next = StartSupport.waitForStarted(book, 5000);
        assertEquals(com.brirevik.android.app.ui.page.login.LoginActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
    }

    /**
     * Auto unlock, on while no setting is stored (as the settings page shows it): turning into the paid chapter pays for it,
     * and for the next one as it is laid out ahead (the current chapter and the next qualify).
     */
    @Test
    public void autoUnlockPaysForTheNextPaidChapterOnTurningIntoIt() throws Exception {
        BookActivity book = ReaderOpenTest.openBook("b1001", "sku1001", 1, false);
        BookManager m = book.bookManager;
        View page = book.findViewById(R.id.reader_view);
        assertTrue(StartSupport.waitFor(() -> m.getChapters() != null && m.getChapters().size() == 4 && page.getWidth() > 0
                && app.bookcopy.ChapterFileStore.hasChapterFile("sku1001", 1, 0) && book.getBinding().readerView.isInitialized()
                && !com.brirevik.android.app.common.util.ProgressDialogUtils.isDialogShowing(), 20000));
        com.brirevik.android.app.application.viewmodel.MyAppViewModel vm = redeemHundredCoins();
        // The reader goes on into chapter 3 (as a page turn past chapter 2's end does).
        book.onChapterJump(3);
        assertTrue("on chapter " + m.getChapterNumber(), StartSupport.waitFor(() -> m.getChapterNumber() == 3
                && m.getChapters().get(2).canRead(), 40000));
        assertTrue(StartSupport.waitFor(() -> m.getCurrentPage() != null && m.getCurrentPage().getAllText().contains("read it twice"), 10000));
        assertTrue("chapter 4 unlocked ahead", StartSupport.waitFor(() -> m.getChapters().get(3).canRead(), 10000));
        vm.asyncGetWalletBalance();
        assertTrue("paid 2 x 20", StartSupport.waitFor(() -> vm.getWalletInfo().getBalance() == 60, 10000));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ChapterUnlockDialog));
    }

    /**
     * The day's ad unlocks limited to one: the first watch tap after opening the reader plays the ad and unlocks
     * the chapter, with the ad unlock's success notice; at the next chapter the ad entry shows the exhaustion notice.
     */
    @Test
    public void firstWatchTapPlaysTheAdAndUnlocksThenTheDaysLimitShowsExhaustion() throws Exception {
        backend.ReaderRoutes.adUnlocksPerDay = 1;
        BookActivity book = ReaderOpenTest.openBook("b1001", "sku1001", 3, false);
        BookManager m = book.bookManager;
        assertTrue(StartSupport.waitFor(() -> m.getChapters() != null && m.getChapterNumber() == 3 && m.getAdvertUnlock() != null, 20000));
        book.rewardAdvertManager.showRewardAd(17, true);
        assertTrue(StartSupport.waitFor(() -> fragment(book, WatchAdUnlockFragmentDialog.class) != null, 5000));
        fragment(book, WatchAdUnlockFragmentDialog.class).getView().findViewById(R.id.btn_watch_video).performClick();
        assertTrue("unlocked by the ad", StartSupport.waitFor(() -> m.getChapters().get(2).canRead(), 20000));
        assertTrue("the ad unlock's success notice", StartSupport.waitFor(() -> fragment(book, AdUnlockedSuccessDialog.class) != null
                && texts(fragment(book, AdUnlockedSuccessDialog.class).getView()).contains(book.getString(R.string.chapter_unlocked)), 5000));
        assertTrue(fragment(book, AdLoadingTimeOutFragmentDialog.class) == null);
        m.updateChapter(m.getChapters().get(3), false);
        unlockDialog(book, 4).findViewById(R.id.cl_advert_layout).performClick();
        assertTrue("exhausted", StartSupport.waitFor(() -> fragment(book, AdExhaustionFragmentDialog.class) != null
                && fragment(book, AdExhaustionFragmentDialog.class).getView().isShown(), 5000));
    }

    /** After an ad unlock the next waits out a cooldown; with the day's ad unlocks used up the exhaustion notice shows. */
    @Test
    public void adUnlockLimitsShowCooldownThenExhaustion() throws Exception {
        BookActivity book = atLockedChapter();
        BookManager m = book.bookManager;
        book.getBookViewModel().onAdUnlockCompleted();
        assertTrue(StartSupport.waitFor(() -> m.getChapters().get(2).canRead(), 20000));
        m.updateChapter(m.getChapters().get(3), false);
        unlockDialog(book, 4).findViewById(R.id.cl_advert_layout).performClick();
        assertTrue("cooldown", StartSupport.waitFor(() -> fragment(book, AdCooldownFragmentDialog.class) != null, 5000));
        // The day's ad unlocks used up; the reader asks the price again (as when the cooldown ends).
        backend.ReaderRoutes.adUnlocksPerDay = 1;
        book.getChapterPriceManager().clearChapterPrices();
        unlockDialog(book, 4).findViewById(R.id.cl_advert_layout).performClick();
        assertTrue("exhausted", StartSupport.waitFor(() -> fragment(book, AdExhaustionFragmentDialog.class) != null, 5000));
    }

    /**
     * The ad never loads: the loading countdown runs out into the timeout notice, whose web ad, closed
     * before its 5 s, shows the not-finished notice; the chapter stays locked.
     */
    @Test
    public void adThatNeverLoadsTimesOutAndWebAdClosedEarlyIsNotFinished() throws Exception {
        com.google.android.gms.ads.rewarded.RewardedAd.answers = false;
        BookActivity book = atLockedChapter();
        unlockDialog(book).findViewById(R.id.cl_advert_layout).performClick();
        assertTrue(StartSupport.waitFor(() -> fragment(book, WatchAdUnlockFragmentDialog.class) != null, 5000));
        fragment(book, WatchAdUnlockFragmentDialog.class).getView().findViewById(R.id.btn_watch_video).performClick();
        assertTrue("loading", fragment(book, AdCountDownLoadingFragmentDialog.class) != null);
        // A device's timer ticks a moment after it starts.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(5));
        assertTrue("timed out", StartSupport.waitFor(() -> fragment(book, AdLoadingTimeOutFragmentDialog.class) != null, 20000));
        android.widget.TextView web = fragment(book, AdLoadingTimeOutFragmentDialog.class).getView().findViewById(R.id.btn_view_blog);
        assertEquals(book.getString(R.string.ad_loading_time_out_view_blog) + " 5s", web.getText().toString());
        web.performClick();
        android.content.Intent page = StartSupport.waitForStarted(book, 5000);
        org.robolectric.Robolectric.buildActivity(com.brirevik.android.app.ui.page.web.H5Activity.class, page).setup().pause().stop().destroy();
        assertTrue("not finished", StartSupport.waitFor(() -> fragment(book, AdNotFinishedDialog.class) != null, 5000));
        assertTrue(chapter3(ApiFactory.getInstance().create(ReaderService.class)).isEmpty());
        assertTrue(!book.bookManager.getChapters().get(2).canRead());
    }
}
