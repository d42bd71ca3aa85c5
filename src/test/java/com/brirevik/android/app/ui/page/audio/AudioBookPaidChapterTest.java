/*
 * Opens the audio page of a paid book and checks the contents list for chapter 2's lock. It then
 * earns 16 coins through the rewards API, called directly from Java with runBlocking, and waits
 * for the wallet balance to show them. Moving to chapter 2 must offer an unlock for 15 coins, and
 * unlocking must make chapter 2 speak. Moving to chapter 3 with 1 coin left must start
 * H5PayActivity. After a redeem code and a back press on that page, chapter 3 must be spoken.
 */
package com.brirevik.android.app.ui.page.audio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.brirevik.android.app.R;
import com.brirevik.android.app.application.MyApp;
import com.brirevik.android.app.application.viewmodel.MyAppViewModel;
import com.brirevik.android.app.data.model.ExchangeCodeRequestBean;
import com.brirevik.android.app.data.model.RewardsAdRequestBean;
import com.brirevik.android.app.data.network.ApiFactory;
import com.brirevik.android.app.data.network.api.MeService;
import com.brirevik.android.app.data.network.api.RewardsService;
import com.brirevik.android.app.ui.page.audio.dialog.AudioUnlockDialog;
import com.brirevik.android.app.ui.page.book.PageTurnTest;
import com.brirevik.android.app.ui.page.web.H5PayActivity;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import com.brirevik.android.app.start.StartSupport;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A paid chapter is unlocked with coins, or after a recharge. */
public class AudioBookPaidChapterTest extends AudioBookSupport {

    @Test
    public void paidChapterUnlocksWithCoinsOrOpensRecharge() throws Exception {
        // Book b1002 opens with "Chapter 1 Seeds" as the chapter shown. The checks below depend on
        // chapters 2 and 3 being paid.
        AudioBookActivity audio = openAudioPage("b1002", "sku1002", 1, "Orchard of Stars", "Chapter 1 Seeds");
        // The contents mark the paid chapter 2 with a lock that shows in the window.
        View lock = chapter2Lock(audio);
        Rect at = PageTurnTest.inWindow(lock);
        // The latest dialog is the contents dialog that chapter2Lock just opened, and its decor
        // view is the window the lock must fit in.
        View window = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(at.toString(), lock.isShown() && !at.isEmpty() && new Rect(0, 0, window.getWidth(), window.getHeight()).contains(at));
        // The contents dialog is closed so the next dialog found as the latest is the unlock
        // dialog.
        ShadowDialog.getLatestDialog().dismiss();
        // The user has earned 16 coins (an ad and the check-in); chapter 2 costs 15.
        RewardsService rewards = ApiFactory.getInstance().create(RewardsService.class);
        // runBlocking lets Java call a suspend function: the lambda passes the continuation on,
        // and the call returns once the response arrives.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> rewards.claimAd(new RewardsAdRequestBean(), c));
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> rewards.signInAd(new RewardsAdRequestBean(), c));
        MyAppViewModel wallet = ((MyApp) audio.getApplication()).getMyAppViewModel();
        wallet.asyncGetWalletBalance();
        // The app's cached balance refreshes only after the asynchronous request, so the test
        // waits up to 20 s for it to read exactly 16.
        assertTrue(StartSupport.waitFor(() -> wallet.getWalletInfo() != null && wallet.getWalletInfo().getBalance() == 16, 20000));

        tap(audio.findViewById(R.id.img_next));
        // The next chapter is paid, so moving to it must show an unlock dialog rather than play.
        assertTrue(drive(() -> ShadowDialog.getLatestDialog() instanceof AudioUnlockDialog && ShadowDialog.getLatestDialog().isShowing()));
        Dialog unlock = ShadowDialog.getLatestDialog();
        assertTrue(texts(unlock).toString(), texts(unlock).contains("15"));
        // 16 − 15 leaves 1 coin, which sets up the shortfall for chapter 3.
        unlock.findViewById(R.id.chapter_unlock).performClick();
        assertTrue(spoken(), drive(() -> spoken().contains("They planted the first tree by the river")));
        // The bought chapter shows no lock in the contents.
        assertFalse(chapter2Lock(audio).isShown());
        ShadowDialog.getLatestDialog().dismiss();

        // Chapter 3 costs 15 too, and 1 coin is left: unlocking opens the recharge page.
        tap(audio.findViewById(R.id.img_next));
        // Comparing with the first dialog makes sure this is a new unlock dialog for chapter 3,
        // not the one already handled.
        assertTrue(drive(() -> ShadowDialog.getLatestDialog() != unlock && ShadowDialog.getLatestDialog() instanceof AudioUnlockDialog));
        wallet.asyncGetWalletBalance();
        // The wait's result is not asserted; the tap below happens either after the balance reads
        // 1 or after 10 s.
        StartSupport.waitFor(() -> wallet.getWalletInfo().getBalance() == 1, 10000);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.chapter_unlock));
        Intent[] pay = new Intent[1];
        assertTrue(StartSupport.waitFor(() -> {
            Intent i;
            // This drains the application's started-activity queue and discards every intent that
            // is not for H5PayActivity, so unrelated starts do not block the search.
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && H5PayActivity.class.getName().equals(i.getComponent().getClassName())) {
                    pay[0] = i;
                    return true;
                }
            }
            return false;
        }, 5000));

        // On the recharge page the user gets 50 coins (a redeem code) and goes back: chapter 3 is bought and spoken.
        H5PayActivity recharge = Robolectric.buildActivity(H5PayActivity.class, pay[0]).setup().get();
        ExchangeCodeRequestBean code = new ExchangeCodeRequestBean();
        code.setCode("READMORE50");
        MeService me = ApiFactory.getInstance().create(MeService.class);
        // The redeem code is posted directly through MeService, which adds coins while the
        // recharge page is open.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> me.postExchangeCode(code, c));
        // Going back from the recharge page is what makes the player retry chapter 3's purchase
        // with the new balance.
        recharge.onBackPressed();
        assertTrue(spoken(), drive(() -> spoken().contains("In winter the orchard slept")));
    }

    /** Opens the contents and gives chapter 2's lock. */
    private View chapter2Lock(AudioBookActivity audio) {
        // Tapping the contents label opens the chapter list as a dialog, which the caller is
        // responsible for closing.
        tap(audio.findViewById(R.id.tv_content));
        assertTrue(drive(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog contents = ShadowDialog.getLatestDialog();
        RecyclerView chapters = contents.findViewById(R.id.book_chapter_recycle_view);
        View[] lock = new View[1];
        // Only rows the RecyclerView has laid out are children, so chapter 2 must be among the
        // rows currently on screen.
        assertTrue(texts(contents).toString(), StartSupport.waitFor(() -> {
            for (int i = 0; i < chapters.getChildCount(); i++) {
                View row = chapters.getChildAt(i);
                // Rows are matched by a title starting with "Chapter 2". If several match, the
                // last one wins.
                if (((TextView) row.findViewById(R.id.chapter_title)).getText().toString().startsWith("Chapter 2")) {
                    lock[0] = row.findViewById(R.id.chapter_lock);
                }
            }
            return lock[0] != null;
        }, 5000));
        return lock[0];
    }
}
