/*
 * Drives behaviour reporting end to end against the local Backend. The first test stores a book
 * view through BehaviorOnlineManager and waits until Room's BehaviorDataSource holds it. It then
 * records an add-to-shelf and polls WebRoutes.EVENTS under the session token until both event
 * codes arrive, and checks the A/B group kept in prefs. The other two tests start MainActivity and
 * inspect the analytics client's pending logs through sent(). One looks for cold-start and store
 * load-performance events. The other looks for a book exposure after scrolling the "Editor's
 * picks" shelf into view, then taps its first book, which must open the book detail screen.
 */
package com.brirevik.android.app.component.behavior;

import static org.junit.Assert.assertTrue;

import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.web.WebSupport;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirevik.android.app.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

import com.aliyun.sls.android.producer.LogProducerClient;
import com.brirevik.android.app.ui.page.main.MainActivity;
import com.pellaren.analytics.android.sdk.PellaRenAPI;
import org.robolectric.Robolectric;

import app.cache.PrefsManager;
import app.user.UserManager;
import app.user.UserSession;
import backend.WebRoutes;
import com.brirevik.android.app.data.room.repository.BehaviorDataSource;

/**
 * Behaviour: events the book pages record go into Room and are synced to the backend under the
 * user; the user's A/B groups are fetched at login and kept. Cold-start and load-performance
 * reports go to the analytics SDK, and so do exposures of the store's books scrolled into view.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BehaviorSyncTest {

    @Test
    public void bookViewIsSyncedAndAbGroupsAreKept() {
        String base = StartSupport.pointAppAtBackend();
        // With lazy application loading, this first access is what creates the application and
        // runs its start-up.
        RuntimeEnvironment.getApplication();
        assertTrue(WebSupport.waitForSignedIn(base, 20000));

        // A book view is only stored; adding the book to the shelf uploads the stored events too.
        BehaviorOnlineManager.Companion.singleton().saveBookViewCollectInfo("b1001", "sku1001", 1);
        assertTrue("book view stored", StartSupport.waitFor(() -> BehaviorDataSource.Companion.getInstance().getAllBehaviors().stream()
                .anyMatch(b -> "book_view".equals(b.getBehaviorInfo().getEventCode())), 10000));
        BehaviorOnlineManager.Companion.singleton().saveAddBookShelfCollectInfo("b1001", "sku1001");
        assertTrue("events synced", StartSupport.waitFor(() -> {
            // EVENTS is keyed by access token, and each entry's first element is the event code,
            // so events filed under another token are not counted.
            List<String[]> events = WebRoutes.EVENTS.get(UserSession.getToken());
            return events != null && events.stream().anyMatch(e -> e[0].equals("book_view"))
                    && events.stream().anyMatch(e -> e[0].equals("add_book_shelf"));
        }, 10000));
        // String.valueOf turns a missing pref into "null", so the check keeps polling instead of
        // throwing.
        assertTrue("A/B groups kept", StartSupport.waitFor(() -> String.valueOf(
                PrefsManager.getString2("abtest_behavior_split_b_u_id")).contains("Control-Group"), 10000));
    }

    @Test
    public void coldStartAndLoadPerformanceReachTheAnalyticsSdk() {
        StartSupport.pointAppAtBackend();
        StartSupport.startApp();
        assertTrue(StartSupport.waitFor(() -> UserManager.getInstance().isLoggedIn(), 20000));
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue("cold start", StartSupport.waitFor(() -> sent("load_performance", "\"type_name\":\"cold_start_total\""), 20000));
        assertTrue("store load", StartSupport.waitFor(() -> sent("load_performance", "\"type_name\":\"书城\""), 20000));
    }

    @Test
    public void storeBookScrolledIntoViewIsReportedAndStaysTappable() {
        StartSupport.pointAppAtBackend();
        StartSupport.startApp();
        assertTrue(StartSupport.waitFor(() -> UserManager.getInstance().isLoggedIn(), 20000));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(StartSupport.waitFor(() -> StartSupport.visibleTexts(main).contains("Editor's picks"), 20000));
        View shelf = titled(main.getWindow().getDecorView(), "Editor's picks");
        // Climbs from the title's TextView to the child held directly by the outer RecyclerView,
        // so shelf is the whole shelf row. Scrolling by its top then moves that row to the top of
        // the list.
        while (!(shelf.getParent() instanceof RecyclerView)) {
            shelf = (View) shelf.getParent();
        }
        ((RecyclerView) shelf.getParent()).scrollBy(0, shelf.getTop());
        assertTrue("book exposure", StartSupport.waitFor(() -> sent("book_exposure", "\"book_id\":\"sku1001\""), 10000));

        // The shelf's inner list, with id recycle_view; its first child is the first book it
        // shows.
        View book = ((RecyclerView) shelf.findViewById(R.id.recycle_view)).getChildAt(0);
        int[] at = new int[2];
        book.getLocationInWindow(at);
        // A down then an up at 10 px inside the book's window position make a tap that goes
        // through normal touch dispatch. The view is therefore reached by hit-testing rather than
        // by performClick.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 10, at[1] + 10, 0));
        }
        Intent opened = StartSupport.waitForStarted(main, 10000);
        assertTrue(String.valueOf(opened), opened != null && opened.getComponent().getClassName().endsWith("BookDetailActivity"));
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string exactly.
     * Returns null when nothing under view matches. The loop condition ends at once for a view
     * that is not a ViewGroup.
     */
    private static View titled(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = titled(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Scans the analytics client's pending logs. A log matches when its "message" contains the
     * quoted event name and the given fragment. Returns false while the client does not exist yet.
     */
    private static boolean sent(String event, String text) {
        LogProducerClient client = PellaRenAPI.INSTANCE.getClient();
        return client != null && client.getPendingLogs().stream().map(log -> log.getContent().get("message"))
                .anyMatch(m -> m.contains("\"event\":\"" + event + "\"") && m.contains(text));
    }
}
