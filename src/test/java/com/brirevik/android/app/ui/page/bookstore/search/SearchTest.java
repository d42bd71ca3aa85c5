package com.brirevik.android.app.ui.page.bookstore.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.brirevik.android.app.R;
import com.brirevik.android.app.databinding.ActivitySearchBinding;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.bookstore.StoreSupport;
import com.brirevik.android.app.ui.page.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;


/** Search from the bookstore's search box: hot words, a keyword's books, history, an empty box. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SearchTest {

    @Test
    public void hotWordFindsItsBooksAndIsKeptInHistory() {
        MainActivity main = StoreSupport.startMain();
        assertTrue(StoreSupport.waitForText(main, "Recommended"));
        main.findViewById(R.id.cl_search).performClick();
        SearchActivity search = StoreSupport.open(SearchActivity.class, StartSupport.waitForStarted(main, 5000));

        // Hot words come from the stand-in; a chip searches its word and is kept as history.
        assertTrue(StoreSupport.waitForText(search, "Fantasy"));
        StoreSupport.clickText(search, "Fantasy");
        assertTrue(StoreSupport.waitForText(search, "The Clockmaker's Apprentice"));
        ActivitySearchBinding binding = search.getBinding();
        assertTrue("kept as history", StartSupport.waitFor(() -> binding.sflRecommendHistory.getChildCount() == 1
                && "Fantasy".equals(((TextView) binding.sflRecommendHistory.getChildAt(0)).getText().toString()), 5000));

        // A typed keyword lists only the books it matches.
        binding.etSearch.setText("orchard");
        assertTrue(StoreSupport.waitForText(search, "Orchard of Stars"));
        assertEquals("only the matching book is a result", 1, binding.recycleViewNoLoadMore.getAdapter().getItemCount());

        // Clearing the box hides the results; a typed keyword is not kept as history.
        binding.imgClean.performClick();
        assertTrue(StartSupport.waitFor(() -> binding.recycleViewNoLoadMore.getVisibility() == View.GONE
                && binding.etSearch.getText().length() == 0, 5000));
        assertEquals(1, binding.sflRecommendHistory.getChildCount());
    }
}
