package com.brirevik.android.app.ui.page.shorts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirevik.android.app.R;
import com.brirevik.android.app.application.MyApp;
import com.brirevik.android.app.application.viewmodel.MyAppViewModel;
import com.brirevik.android.app.data.model.RewardsAdRequestBean;
import com.brirevik.android.app.data.network.ApiFactory;
import com.brirevik.android.app.data.network.api.RewardsService;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.shorts.view.vertical.adapter.ShortVerticalAdapter;
import com.brirevik.android.app.ui.page.shorts.widget.BookEndMaskView;
import com.brirevik.android.app.ui.page.web.H5PayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import backend.Backend;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/**
 * The paywall after the free chapters shows the price before any tap; without the coins its unlock
 * opens the recharge page and the paywall stays; the coins the user earned then unlock the next chapter.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShortPaywallTest {

    @After
    public void tearDown() {
        Backend.reset();
    }

    static BookEndMaskView shownMask(View v) {
        if (v instanceof BookEndMaskView && v.isShown()) {
            return (BookEndMaskView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                BookEndMaskView m = shownMask(((ViewGroup) v).getChildAt(i));
                if (m != null) {
                    return m;
                }
            }
        }
        return null;
    }

    /** The text the reader's story list holds, on screen or a scroll away. */
    static String listText(ShortActivity reader) {
        RecyclerView list = reader.getBinding().readerVerticalView.findViewById(R.id.reader_scroll_view);
        ShortVerticalAdapter adapter = (ShortVerticalAdapter) list.getAdapter();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            text.append(adapter.getItem(i).getText()).append('\n');
        }
        return text.toString();
    }

    /** The opened story read to its paywall: the pages are turned, or the list is scrolled on a screen at a time. */
    static BookEndMaskView atMask(ShortActivity reader) {
        View decor = reader.getWindow().getDecorView();
        RecyclerView list = reader.getBinding().readerVerticalView.findViewById(R.id.reader_scroll_view);
        assertTrue(StartSupport.waitFor(() -> {
            if (StartSupport.waitFor(() -> shownMask(decor) != null, 1000)) {
                return true;
            }
            if (!reader.isVerticalMode() || list.canScrollVertically(1)) {
                reader.onShortsShown();
            }
            return false;
        }, 60000));
        return shownMask(decor);
    }

    @Test
    public void priceShownBeforeATapAndEarnedCoinsUnlockTheNextChapter() throws Exception {
        ShortActivity reader = ShortReaderTest.openReader("b2001", "sku2001", 2);
        // The free chapters end with the paywall, which shows the price without a tap.
        BookEndMaskView mask = atMask(reader);
        TextView price = mask.findViewById(R.id.tv_price);
        boolean priced = StartSupport.waitFor(() -> "10".equals(price.getText().toString()), 15000);
        assertTrue("price shown: " + price.getText(), priced);
        // The price and the button stand apart, each with its size.
        TextView unlock = mask.findViewById(R.id.tv_unlock);
        android.graphics.Rect priceAt = at(price);
        android.graphics.Rect unlockAt = at(unlock);
        assertTrue(priceAt + " " + unlockAt, !priceAt.isEmpty() && !unlockAt.isEmpty() && !android.graphics.Rect.intersects(priceAt, unlockAt));
        assertEquals("Recharge", unlock.getText().toString());

        // Without the coins the tap opens the coin recharge page; back from it the paywall stands.
        long tapped = System.currentTimeMillis();
        shadowOf(reader).clearNextStartedActivities();
        mask.findViewById(R.id.tv_unlock).performClick();
        Intent recharge = StartSupport.waitForStarted(reader, 10000);
        assertEquals(H5PayActivity.class.getName(), recharge == null ? null : recharge.getComponent().getClassName());
        StartSupport.waitFor(() -> System.currentTimeMillis() - tapped > 600, 5000);
        mask = atMask(reader);

        // The list is told of the rows the unlocked chapter adds as rows inserted.
        ShortVerticalAdapter rows = (ShortVerticalAdapter) ((RecyclerView) reader.getBinding().readerVerticalView.findViewById(R.id.reader_scroll_view)).getAdapter();
        int before = rows.getItemCount();
        int[] inserted = new int[1];
        rows.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted[0] += count;
            }
        });
        // A watched rewarded ad earns 10 coins, the price of a chapter; a tap on the mask unlocks it.
        RewardsService rewards = ApiFactory.getInstance().create(RewardsService.class);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> rewards.claimAd(new RewardsAdRequestBean(), c));
        // The new balance turns the button to Unlock, unless the unlock asked for before the recharge has gone through.
        MyAppViewModel wallet = ((MyApp) reader.getApplication()).getMyAppViewModel();
        wallet.asyncGetWalletBalance();
        View decor = reader.getWindow().getDecorView();
        assertTrue(StartSupport.waitFor(() -> listText(reader).contains("When the ferry docked") || shownMask(decor) != null
                && "Unlock".equals(((TextView) shownMask(decor).findViewById(R.id.tv_unlock)).getText().toString()), 10000));
        if (!listText(reader).contains("When the ferry docked")) {
            shownMask(decor).findViewById(R.id.tv_unlock).performClick();
        }
        boolean read = StartSupport.waitFor(() -> listText(reader).contains("When the ferry docked"), 20000);
        assertTrue(listText(reader), read);
        assertTrue(StartSupport.waitFor(() -> inserted[0] == rows.getItemCount() - before && inserted[0] > 0, 5000));
        MyAppViewModel vm = ((MyApp) reader.getApplication()).getMyAppViewModel();
        vm.asyncGetWalletBalance();
        assertTrue("the price was paid", StartSupport.waitFor(() -> vm.getWalletInfo() != null && vm.getWalletInfo().getBalance() == 0, 10000));
    }

    /** Where [v] stands in the window. */
    private static android.graphics.Rect at(View v) {
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        return new android.graphics.Rect(xy[0], xy[1], xy[0] + v.getWidth(), xy[1] + v.getHeight());
    }
}
