/*
 * Reads a short story to its paywall with the user placed in the short_coin_unlock test group,
 * then checks the membership offer that appears there. The offer's texts must not overlap, its
 * product card and close button must stay inside its window, and its terms text must open
 * UnlimitedNoteDialog. The same layout checks then run on the offer built in the dark theme.
 * readable and shownTexts walk the dialog's view tree, and the group entry is removed in finally.
 */
package com.brirevik.android.app.ui.page.widget;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirevik.android.app.R;
import com.brirevik.android.app.application.Initializer;
import com.brirevik.android.app.data.model.RewardsAdRequestBean;
import com.brirevik.android.app.data.network.ApiFactory;
import com.brirevik.android.app.data.network.api.RewardsService;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.book.PageTurnTest;
import com.brirevik.android.app.ui.page.main.MainActivity;
import com.brirevik.android.app.ui.page.shorts.ShortActivity;
import com.brirevik.android.app.ui.page.shorts.widget.dialog.ShortMemberTestDialog;
import com.brirevik.android.app.ui.page.web.WebSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import backend.WebRoutes;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/**
 * The unlimited note: in the short coin unlock test group (the stand-in's group for the user), a
 * short story read to its paywall offers membership, whose note opens the rules.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UnlimitedNoteDialogTest {

    @Test
    public void shortCoinTestGroupOffersMembershipWhoseNoteShowsTheUnlimitedNote() throws Exception {
        // The group is set before the app is pointed at the backend and signed in, and the wait
        // below requires Initializer.useMemberTestDialog to turn true.
        WebRoutes.GROUPS.put("short_coin_unlock", Initializer.TEST_GROUP);
        try {
            String base = StartSupport.pointAppAtBackend();
            RuntimeEnvironment.getApplication();
            assertTrue(WebSupport.waitForSignedIn(base, 20000) && StartSupport.waitFor(Initializer::useMemberTestDialog, 10000));
            // A watched ad's coins pay for the chapter the story's end unlocks.
            RewardsService rewards = ApiFactory.getInstance().create(RewardsService.class);
            // runBlocking runs the suspend claimAd with its continuation and waits for it, so the
            // ad's coins are credited before reading starts.
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> rewards.claimAd(new RewardsAdRequestBean(), c));
            app.reader.setting.ReaderSettings.setFlipMode(2);
            // The offer's cards bounce every frame: frames come as the clock moves, as on a device.
            ShadowChoreographer.setPaused(true);
            // A 16 ms frame delay gives about 60 frames for each second the clock advances.
            ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(16));
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ShortActivity.start(main, "b2001", "sku2001");
            // The reader is built from the intent ShortActivity.start issued, so it opens the same
            // book and sku.
            ShortActivity reader = Robolectric.buildActivity(ShortActivity.class, StartSupport.waitForStarted(main, 5000)).setup().get();
            RecyclerView list = reader.getBinding().readerVerticalView.findViewById(R.id.reader_scroll_view);
            Dialog[] offer = new Dialog[1];
            // Each poll scrolls to the list's last item to reach the story's end, then searches
            // every dialog shown so far for a showing ShortMemberTestDialog. The one-element array
            // carries the find out of the lambda, which cannot assign a local, and the search is
            // given up to 60 seconds.
            assertTrue("member offer", StartSupport.waitFor(() -> {
                if (list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
                    list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                }
                offer[0] = ShadowDialog.getShownDialogs().stream()
                        .filter(d -> d instanceof ShortMemberTestDialog && d.isShowing()).findFirst().orElse(null);
                return offer[0] != null;
            }, 60000));
            readable(offer[0]);
            offer[0].findViewById(R.id.tv_terms).performClick();
            // The fragment looked up by tag is null until the note opens, and instanceof is false
            // for null, so the wait covers both cases.
            assertTrue(StartSupport.waitFor(() -> reader.getSupportFragmentManager().findFragmentByTag("UnlimitedNoteDialog")
                    instanceof UnlimitedNoteDialog, 5000));
            // Read in the dark theme, the offer takes its dark form, which reads as well.
            app.reader.setting.ReaderSettings.setThemeType(app.theme.ReaderTheme.THEME_DARK);
            // The dark offer is made only after the theme changes, and showForBook is called
            // before show.
            ShortMemberTestDialog dark = new ShortMemberTestDialog(reader);
            dark.showForBook("sku2001", false);
            dark.show();
            assertTrue("dark offer", StartSupport.waitFor(dark::isShowing, 10000));
            readable(dark);
        } finally {
            // Clearing in finally keeps the group from reaching other tests even when an assertion
            // fails.
            WebRoutes.GROUPS.clear();
        }
    }

    private static void readable(Dialog offer) {
        // The offer is a card whose words lie apart, with its product card (a tap buys) and close in the window.
        View sheet = offer.getWindow().getDecorView();
        // This wait gives the member card time to lay out; its result is not asserted, so a card
        // that never lays out fails the rectangle checks below instead.
        StartSupport.waitFor(() -> offer.findViewById(R.id.cl_card_member1).getHeight() > 0, 5000);
        List<TextView> words = new ArrayList<>();
        shownTexts(sheet, words);
        // Every ordered pair is compared and a text paired with itself is skipped by identity;
        // three texts give nine comparisons, six of them real.
        for (TextView a : words) {
            for (TextView b : words) {
                assertTrue(a.getText() + " over " + b.getText(), a == b || !Rect.intersects(PageTurnTest.inWindow(a), PageTurnTest.inWindow(b)));
            }
        }
        // The product card and close button must each have a non-empty rectangle inside the
        // window's bounds.
        for (int id : new int[] {R.id.cl_card_member1, R.id.img_close}) {
            Rect at = PageTurnTest.inWindow(offer.findViewById(id));
            assertTrue(at.toString(), !at.isEmpty() && new Rect(0, 0, sheet.getWidth(), sheet.getHeight()).contains(at));
        }
    }

    private static void shownTexts(View view, List<TextView> words) {
        // Only shown TextViews with non-empty text are collected, so hidden or empty labels never
        // count as overlapping.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            words.add((TextView) view);
        }
        // Children of a ViewGroup are visited depth-first; for any other view the condition is
        // false at once and the loop does not run.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shownTexts(((ViewGroup) view).getChildAt(i), words);
        }
    }
}
