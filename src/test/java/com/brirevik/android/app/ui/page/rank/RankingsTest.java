/*
 * Drives the app from MainActivity into the rankings screen and then into the ranking tab, and
 * checks what each one shows. The StoreSupport and StartSupport helpers poll the UI until a text
 * or condition appears or a timeout in milliseconds runs out, so each assertion waits rather than
 * reading the screen once. The RankActivity part checks the channel and ranking labels, the
 * two-item book list, where the cover sits against the title, and the book lists after a channel
 * switch. The main pager part moves to its third page, waits for RankFragment and checks that the
 * tab's title bar is fully visible.
 */
package com.brirevik.android.app.ui.page.rank;

import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirevik.android.app.R;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.bookstore.StoreSupport;
import com.brirevik.android.app.ui.page.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** Rankings: the ranking tab and RankActivity list a channel's rankings and a ranking's books. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RankingsTest {

    @Test
    public void rankingsListTheBooksOfAChannelsRanking() {
        MainActivity main = StoreSupport.startMain();
        assertTrue(StoreSupport.waitForText(main, "Rankings"));
        // The result of clicking "Rankings" on main is handed to StoreSupport.open, which yields
        // the RankActivity that the rest of the test inspects.
        RankActivity rank = StoreSupport.open(RankActivity.class, StoreSupport.clickText(main, "Rankings"));
        // The message is the list of visible texts, so a failure shows what was on screen instead
        // of only false.
        assertTrue(StartSupport.visibleTexts(rank).toString(), StoreSupport.waitForText(rank, "Female"));
        assertTrue(StoreSupport.waitForText(rank, "Longest"));
        RecyclerView books = rank.findViewById(R.id.rank_right);
        // The adapter is checked for null before it is read, so polling before the list is
        // attached does not throw; exactly 2 books are expected.
        assertTrue(StartSupport.waitFor(() -> books.getAdapter() != null && books.getAdapter().getItemCount() == 2, 10000));
        View row = books.getChildAt(0);
        // PageTurnTest.inWindow gives both rectangles in window coordinates, so the cover and the
        // title can be compared directly.
        Rect cover = com.brirevik.android.app.ui.page.book.PageTurnTest.inWindow(row.findViewById(R.id.rank_cover));
        Rect name = com.brirevik.android.app.ui.page.book.PageTurnTest.inWindow(row.findViewById(R.id.rank_title));
        // The check passes only with the cover's right edge at or left of the title's left edge
        // and the title's top above the cover's bottom, so the two sit in one row rather than
        // stacked. The title must also end within the decor view's width.
        assertTrue("the cover beside its title", cover.right <= name.left && name.top < cover.bottom
                && name.right <= rank.getWindow().getDecorView().getWidth());
        // After scrolling to the second item, that book's title must appear, while the title
        // expected only in the Male channel must not be visible yet.
        books.scrollToPosition(1);
        assertTrue(StoreSupport.waitForText(rank, "Orchard of Stars"));
        assertTrue(!StartSupport.visibleTexts(rank).contains("The Clockmaker's Apprentice"));

        StoreSupport.clickText(rank, "Male");
        // Each poll scrolls every rank_right list again before reading texts, so a list laid out
        // after the channel switch is also moved to its second book.
        assertTrue(StartSupport.visibleTexts(rank).toString(), StartSupport.waitFor(() -> {
            scrollBooks(rank.getWindow().getDecorView());
            return StartSupport.visibleTexts(rank).contains("The Clockmaker's Apprentice");
        }, 10000));

        // The ranking tab (shorts are off): its page of the main pager.
        main.getBinding().homeMainVp.setCurrentItem(2, false);
        // setCurrentItem with smoothScroll false jumps straight to page 2, but the current
        // fragment can change later, so it is polled.
        assertTrue(StartSupport.waitFor(() -> main.getCurrentFragment() instanceof RankFragment, 10000));
        assertTrue(StartSupport.visibleTexts(main).toString(), StoreSupport.waitForText(main, "Most read"));
        assertTrue(StoreSupport.waitForText(main, "The Lighthouse Keeper"));
        TextView title = ((RankFragment) main.getCurrentFragment()).getBinding().bar.getGravityTitle();
        Rect seen = new Rect();
        // getGlobalVisibleRect must return true, and the visible width must be above zero and
        // equal the view's full width, so a clipped or hidden title fails.
        assertTrue("the tab's title is seen", "Ranking".equals(title.getText().toString())
                && title.getGlobalVisibleRect(seen) && seen.width() > 0 && seen.width() == title.getWidth());
    }

    /** Scrolls every ranking's book list to its second book. */
    private static void scrollBooks(View view) {
        // Only the list with id rank_right is scrolled, and its children are not searched. Any
        // other ViewGroup is walked child by child, and plain views are ignored.
        if (view instanceof RecyclerView && view.getId() == R.id.rank_right) {
            ((RecyclerView) view).scrollToPosition(1);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scrollBooks(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
