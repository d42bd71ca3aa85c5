package com.brirevik.android.app.ui.page.genres;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.bookstore.StoreSupport;
import com.brirevik.android.app.ui.page.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** Genres from the bookstore's entry: channels, groups and tags; a tag's books filtered by status and length. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GenresTest {

    @Test
    public void tagListsItsBooksAndFiltersNarrowThem() {
        MainActivity main = StoreSupport.startMain();
        assertTrue(StoreSupport.waitForText(main, "Genres"));
        GenresActivity genres = StoreSupport.open(GenresActivity.class, StoreSupport.clickText(main, "Genres"));
        assertTrue(StoreSupport.waitForText(genres, "Female"));
        assertTrue(StoreSupport.waitForText(genres, "Suspense"));

        GenreTagSearchActivity search = StoreSupport.open(GenreTagSearchActivity.class, StoreSupport.clickText(genres, "Mystery"));
        assertTrue(StoreSupport.waitForText(search, "The Lighthouse Keeper"));
        assertTrue(!StartSupport.visibleTexts(search).contains("Orchard of Stars"));

        StoreSupport.clickText(search, "Completed");
        assertTrue("no completed book", StartSupport.waitFor(() -> search.getBinding().llNoResult.getVisibility() == View.VISIBLE, 10000));
        StoreSupport.clickText(search, "Ongoing");
        assertTrue(StoreSupport.waitForText(search, "The Lighthouse Keeper"));
        StoreSupport.clickText(search, "Under 60 words");
        assertTrue("the book is longer", StartSupport.waitFor(() -> search.getBinding().llNoResult.getVisibility() == View.VISIBLE, 10000));
    }
}
