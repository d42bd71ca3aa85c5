/*
 * Exercises the link screen, DeepLinkActivity, in a signed-in app. Each case builds the screen
 * from a view or push intent, records the screens started while it runs, and requires it to
 * finish. With the main screen up: book-detail links and pushes arrive as posts on the
 * deeplinkGo2BookDetail bus channel, reader links start BookActivity, add-to-library links put the
 * book on the shelf, and unknown links start MainActivity. With no screen up, openCold checks that
 * the link screen starts MainActivity and then builds it, and the test waits for the target screen
 * that this main screen starts. waitForStarted drains the started-activity queue looking for one
 * class.
 */
package com.brirevik.android.app.ui.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.lifecycle.Observer;

import activity.stack.ActivityStack;

import com.brirevik.android.app.data.room.repository.BookDataSource;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.book.BookActivity;
import com.brirevik.android.app.ui.page.bookstore.bookdetail.BookDetailActivity;
import com.brirevik.android.app.ui.page.me.MeFragment;
import com.brirevik.android.app.ui.page.web.WebSupport;
import com.jeremyliao.liveeventbus.LiveEventBus;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Deep links and pushes, with the main screen open: a brirevik:/// link and a push's extras hand
 * the book to the main screen, which opens its detail page; a reader link opens the reader; a link the app can't read falls back
 * to the main screen. The link screen always closes. A link opened while the app isn't running reaches the same screen
 * through the main screen that the link screen starts.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DeepLinkTest {

    /** Runs the link screen until it has closed; the screens started meanwhile. */
    private static List<String> open(Intent intent) {
        DeepLinkActivity link = Robolectric.buildActivity(DeepLinkActivity.class, intent).setup().get();
        List<String> names = new ArrayList<>();
        // Polls for up to 3000 ms. Each pass drains the application-wide started-activity queue so
        // every launch is recorded in order, and polling stops once the link screen is finishing.
        StartSupport.waitFor(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // An intent with no component is recorded by its string form, so it still shows in
                // failure messages.
                names.add(next.getComponent() != null ? next.getComponent().getClassName() : String.valueOf(next));
            }
            return link.isFinishing();
        }, 3000);
        // Checked again because the result of waitFor is not, so a timeout would otherwise go
        // unnoticed.
        assertTrue("link screen closed", link.isFinishing());
        return names;
    }

    @Test
    public void linksAndPushesOpenTheirBookAndUnreadableLinksTheMainScreen() throws Exception {
        // Points the app at the test backend and takes its base address. The lines below create
        // the application and wait up to 20000 ms until it is signed in there.
        String base = StartSupport.pointAppAtBackend();
        // Touching the application forces it to be created, which the lazy-application setting
        // otherwise puts off.
        RuntimeEnvironment.getApplication();
        assertTrue(WebSupport.waitForSignedIn(base, 20000));
        // The main screen is set up first for the "main screen open" cases. The cold-start cases
        // in the third test run without it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        List<String> books = new ArrayList<>();
        // Records each detail request as bookId/bookSkuId. For example, a link with
        // bookId=b1001&sku=sku1001 must arrive as b1001/sku1001, so the link's sku parameter
        // becomes bookSkuId.
        Observer<JSONObject> toDetail = json -> books.add(json.optString("bookId") + "/" + json.optString("bookSkuId"));
        // observeForever has no lifecycle owner, so the observer is removed in the finally block
        // or it would outlive the test.
        LiveEventBus.get("deeplinkGo2BookDetail", JSONObject.class).observeForever(toDetail);
        try {
            open(new Intent(Intent.ACTION_VIEW, Uri.parse("brirevik:///bookDetail?bookId=b1001&sku=sku1001")));
            // A push carries its link in the push_url extra of an explicit intent, not as the
            // intent's data.
            open(new Intent(RuntimeEnvironment.getApplication(), DeepLinkActivity.class)
                    .putExtra("push_id", "p1").putExtra("push_url", "brirevik:///bookDetail?bookId=b1002&sku=sku1002"));
            // At least two posts are needed, and only the last two are compared, in order. An
            // earlier extra post therefore does not fail the test.
            assertTrue(books.toString(), books.size() >= 2);
            assertEquals(List.of("b1001/sku1001", "b1002/sku1002"), books.subList(books.size() - 2, books.size()));

            List<String> reader = open(new Intent(Intent.ACTION_VIEW, Uri.parse("brirevik:///reader?bookId=b1001&sku=sku1001")));
            // A reader link starts BookActivity directly instead of posting on the bus.
            assertTrue(reader.toString(), reader.contains(com.brirevik.android.app.ui.page.book.BookActivity.class.getName()));

            List<String> started = open(new Intent(Intent.ACTION_VIEW, Uri.parse("brirevik:///nowhere")));
            // A path the app can't read falls back to starting MainActivity.
            assertTrue(started.toString(), started.contains(MainActivity.class.getName()));
        } finally {
            LiveEventBus.get("deeplinkGo2BookDetail", JSONObject.class).removeObserver(toDetail);
            // Takes the main screen through the rest of its lifecycle so it does not stay alive
            // into later tests.
            main.pause().stop().destroy();
        }
    }

    @Test
    public void anAddToLibraryLinkPutsItsBookOnTheShelf() {
        String base = StartSupport.pointAppAtBackend();
        RuntimeEnvironment.getApplication();
        assertTrue(WebSupport.waitForSignedIn(base, 20000));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            // The book comes in the link's query, as on the other links.
            open(new Intent(Intent.ACTION_VIEW, Uri.parse("brirevik:///addLibrary?bookId=b1002&sku=sku1002")));
            // The book reaches the shelf asynchronously, so the test polls the book data source
            // for up to 10000 ms.
            assertTrue(StartSupport.waitFor(() -> BookDataSource.getInstance().isBookOnShelf("b1002"), 10000));
        } finally {
            main.pause().stop().destroy();
        }
    }

    @Test
    public void linksOpenedWhileTheAppIsNotRunningReachTheirScreen() {
        String base = StartSupport.pointAppAtBackend();
        RuntimeEnvironment.getApplication();
        assertTrue(WebSupport.waitForSignedIn(base, 20000));

        ActivityController<MainActivity> main = openCold("brirevik:///bookDetail?bookId=b1001&sku=sku1001");
        Intent detail = waitForStarted(BookDetailActivity.class);
        // The detail page receives the book inside the DETAIL_BUNDLE string extra, so the test
        // only checks that b1001 occurs in it.
        assertTrue(String.valueOf(detail), detail != null && detail.getStringExtra(BookDetailActivity.DETAIL_BUNDLE).contains("b1001"));
        // Destroying the main screen leaves the activity stack empty again, which openCold asserts
        // before the next link.
        main.pause().stop().destroy();

        main = openCold("brirevik:///reader?bookId=b1002&sku=sku1002");
        Intent reader = waitForStarted(BookActivity.class);
        // The reader receives the book ID as a plain bookId extra.
        assertTrue(String.valueOf(reader), reader != null && "b1002".equals(reader.getStringExtra("bookId")));
        main.pause().stop().destroy();

        main = openCold("brirevik:///me");
        MainActivity shown = main.get();
        // A me link starts no new screen. The main screen switches to its Me tab, which counts
        // once the Me fragment's view is shown.
        assertTrue("Me tab shown", StartSupport.waitFor(() -> shown.getCurrentFragment() instanceof MeFragment
                && shown.getCurrentFragment().getView() != null && shown.getCurrentFragment().getView().isShown(), 10000));
        main.pause().stop().destroy();
    }

    /** Opens the link with no screen up, then the main screen the link screen starts. */
    private static ActivityController<MainActivity> openCold(String link) {
        // The cold path only applies when the activity stack is empty, so a leftover screen fails
        // here.
        assertNull("no screen up", ActivityStack.getInstance().getTop());
        List<String> started = open(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        assertTrue(started.toString(), started.contains(MainActivity.class.getName()));
        // Builds the main screen as it would come up after the link screen's launch. The caller
        // then waits for the screen it starts.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The next screen of the class that the app starts, waiting for it; null when none comes. */
    private static Intent waitForStarted(Class<?> screen) {
        // A one-element array lets the lambda store what it finds, because captured locals must be
        // effectively final.
        Intent[] found = new Intent[1];
        StartSupport.waitFor(() -> {
            Intent next;
            // Drains the whole queue on each pass and skips other screens. If several matching
            // launches are queued, the last one wins.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        }, 10000);
        // Null when no matching launch came within 10000 ms.
        return found[0];
    }
}
