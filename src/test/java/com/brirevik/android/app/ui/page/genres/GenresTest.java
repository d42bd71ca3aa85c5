/*
 * Checks the genres screen reached from the bookstore. The group list lies to the right of the
 * channel list, each group's title sits above its tags, and tapping the Mystery tag opens
 * GenreTagSearchActivity showing only its book. A native-graphics screenshot compares pixels of
 * the first two length filters to see that the picked one is drawn differently. Status and length
 * filters are then switched by their labels, and two back-to-back length taps check that the final
 * state is the second tap's.
 */
package com.brirevik.android.app.ui.page.genres;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.book.PageTurnTest;

import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.bookstore.StoreSupport;
import com.brirevik.android.app.ui.page.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** Genres from the bookstore's entry: channels, groups and tags; a tag's books filtered by status and length. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GenresTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tagListsItsBooksAndFiltersNarrowThem() {
        MainActivity main = StoreSupport.startMain();
        assertTrue(StoreSupport.waitForText(main, "Genres"));
        GenresActivity genres = StoreSupport.open(GenresActivity.class, StoreSupport.clickText(main, "Genres"));
        assertTrue(StoreSupport.waitForText(genres, "Female"));
        assertTrue(StoreSupport.waitForText(genres, "Suspense"));
        RecyclerView groups = genres.findViewById(R.id.recycle_view_right);
        View group = groups.getChildAt(0);
        // PageTurnTest.inWindow puts the group's views and the left list in the same window
        // coordinates.
        assertTrue("a group's name above its tags, the groups beside their names' list",
                PageTurnTest.inWindow(group.findViewById(R.id.tv_title)).bottom <= PageTurnTest.inWindow(group.findViewById(R.id.flow_layout)).top
                        && PageTurnTest.inWindow(genres.findViewById(R.id.recycle_view_left)).right <= PageTurnTest.inWindow(groups).left);

        GenreTagSearchActivity search = StoreSupport.open(GenreTagSearchActivity.class, StoreSupport.clickText(genres, "Mystery"));
        assertTrue(StoreSupport.waitForText(search, "The Lighthouse Keeper"));
        assertTrue(!StartSupport.visibleTexts(search).contains("Orchard of Stars"));
        RecyclerView counts = search.getBinding().recycleViewWordCount;
        Bitmap shot = PageTurnTest.screenshot(search);
        // Pixels are sampled three pixels in from each filter's left edge, at its vertical centre.
        // The first child is taken as the filter picked when the page opens.
        Rect picked = PageTurnTest.inWindow(counts.getChildAt(0)), other = PageTurnTest.inWindow(counts.getChildAt(1));
        assertTrue("the picked filter stands out", shot.getPixel(picked.left + 3, picked.centerY()) != shot.getPixel(other.left + 3, other.centerY()));

        StoreSupport.clickText(search, "Completed");
        // The no-result view shows that the filter was applied and matched nothing.
        assertTrue("no completed book", StartSupport.waitFor(() -> search.getBinding().llNoResult.getVisibility() == View.VISIBLE, 10000));
        StoreSupport.clickText(search, "Ongoing");
        assertTrue(StoreSupport.waitForText(search, "The Lighthouse Keeper"));
        StoreSupport.clickText(search, "Under 60 words");
        assertTrue("the book is longer", StartSupport.waitFor(() -> search.getBinding().llNoResult.getVisibility() == View.VISIBLE, 10000));
        // Two quick taps, every length then under 60 words: the first's page, still on its way, does not stand for the second's.
        View[] taps = {counts.getChildAt(0), counts.getChildAt(1)};
        // Confirms that the second child really is the under-60 filter, since the loop taps the
        // children in array order.
        assertTrue(StoreSupport.find(taps[1], "Under 60 words") != null);
        for (View tap : taps) {
            tap.performClick();
        }
        // A condition that is never true makes waitFor simply let two seconds pass, giving both
        // responses time to arrive.
        StartSupport.waitFor(() -> false, 2000);
        // Only the second tap's result may show. If the first tap's page, which holds the book,
        // landed last, the book would show and the no-result view would be hidden.
        assertTrue("only the last filter's page shows", search.getBinding().llNoResult.getVisibility() == View.VISIBLE
                && !StartSupport.visibleTexts(search).contains("The Lighthouse Keeper"));
    }
}
