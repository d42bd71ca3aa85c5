/*
 * Follows three of the bookstore home's "more" buttons into their lists. The style-3 button opens
 * the shelf's full book list. After the home list is scrolled, the style-5 button opens a tabbed
 * genre list whose five tab labels must each fit whole on one line. The style-7 button opens the
 * tag page, and clicking a tag there must open a list holding that tag's books and not another
 * book.
 */
package com.brirevik.android.app.ui.page.bookstore.more;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.brirevik.android.app.R;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.bookstore.StoreSupport;
import com.brirevik.android.app.ui.page.bookstore.label.NodeStyleSevenLabelActivity;
import com.brirevik.android.app.ui.page.bookstore.search.SearchLabelListActivity;
import com.brirevik.android.app.ui.page.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** A shelf's "more" opens its full list; a genre shelf's its tabbed list; the tag shelf its tags, and a tag its books. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MoreListsTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void moreOpensTheListsOfAShelf() {
        MainActivity main = StoreSupport.startMain();
        assertTrue(StoreSupport.waitForText(main, "Editor's picks"));
        // The first shelf's "more" button can be found once "Editor's picks" is on screen.
        main.findViewById(R.id.btn_style3_more).performClick();
        NodeMoreListActivity more = StoreSupport.open(NodeMoreListActivity.class, StartSupport.waitForStarted(main, 5000));
        assertTrue(StoreSupport.waitForText(more, "The Clockmaker's Apprentice"));

        RecyclerView shelves = main.findViewById(R.id.recycle_view);
        // The genre shelf sits further down the list, so scrolling to position 4 lets it be bound
        // before its button is looked up.
        shelves.scrollToPosition(4);
        assertTrue(StoreSupport.waitForText(main, "By genre"));
        main.findViewById(R.id.btn_style5_more).performClick();
        NodeMoreListStyleFiveActivity genre = StoreSupport.open(NodeMoreListStyleFiveActivity.class, StartSupport.waitForStarted(main, 5000));
        assertTrue(StoreSupport.waitForText(genre, "Village"));
        assertTrue(StoreSupport.waitForText(genre, "The Lighthouse Keeper"));
        TabLayout tabs = genre.findViewById(R.id.tab_layout);
        // A tab fails if any visible TextView in it wraps past one line or cuts its first line
        // short. The wait keeps polling until none do and there are exactly 5 tabs.
        assertTrue("whole tab words", StartSupport.waitFor(() -> {
            for (int i = 0; i < tabs.getTabCount(); i++) {
                ViewGroup tab = tabs.getTabAt(i).view;
                for (int c = 0; c < tab.getChildCount(); c++) {
                    View v = tab.getChildAt(c);
                    if (v instanceof TextView && v.getVisibility() == View.VISIBLE && (((TextView) v).getLineCount() != 1
                            || ((TextView) v).getLayout().getEllipsisCount(0) != 0)) {
                        return false;
                    }
                }
            }
            return tabs.getTabCount() == 5;
        }, 5000));

        // The home activity is still alive behind the opened lists, so its Tags shelf can be
        // waited for and clicked.
        assertTrue(StoreSupport.waitForText(main, "Tags"));
        main.findViewById(R.id.btn_style7_more).performClick();
        NodeStyleSevenLabelActivity labels = StoreSupport.open(NodeStyleSevenLabelActivity.class, StartSupport.waitForStarted(main, 5000));
        assertTrue(StoreSupport.waitForText(labels, "Fantasy"));
        SearchLabelListActivity tag = StoreSupport.open(SearchLabelListActivity.class, StoreSupport.clickText(labels, "Fantasy"));
        assertTrue(StoreSupport.waitForText(tag, "The Clockmaker's Apprentice"));
        // Orchard of Stars must be missing, which shows the list is filtered to the tag rather
        // than listing every book.
        assertTrue(!StartSupport.visibleTexts(tag).contains("Orchard of Stars"));
    }
}
