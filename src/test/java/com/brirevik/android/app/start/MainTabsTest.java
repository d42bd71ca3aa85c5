/*
 * Robolectric checks of the main screen's bottom tab bar. The first test points the app at the
 * backend, creates the lazy application and waits for a login before building MainActivity. It
 * then checks the bar's size and position and its visible labels, and clicks each tab, waiting
 * until the pager, the tab layout and the current fragment all match. The expected fragment order
 * depends on MainActivity.shortcutVisible. The second test draws the bar over the window
 * background into a bitmap and compares each label's text colour with one sampled pixel.
 */
package com.brirevik.android.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brirevik.android.app.R;
import com.brirevik.android.app.databinding.ActivityMainBinding;
import com.brirevik.android.app.ui.page.bookshelf.BookshelfFragment;
import com.brirevik.android.app.ui.page.bookstore.BookstoreFragment;
import com.brirevik.android.app.ui.page.main.MainActivity;
import com.brirevik.android.app.ui.page.me.MeFragment;
import com.brirevik.android.app.ui.page.rank.RankFragment;
import com.brirevik.android.app.ui.page.shorts.ShortTabFragment;
import com.brirevik.android.app.ui.page.taskcenter.TaskFragment;
import com.flyco.tablayout.CommonTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

import app.user.UserManager;

/** Main screen: the five tabs the code chooses, and each tab showing its fragment. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainTabsTest {

    /**
     * The longest waits run the main looper for up to 20 s for login and 10 s per fragment, so
     * this test can take a while when the app is slow.
     */
    @Test
    public void tabBarShowsFiveTabsAndEachTabItsFragment() {
        // This must come before the next line. With a lazy application, getApplication is what
        // creates MyApp, and the host setting has to be on disk before then.
        StartSupport.pointAppAtBackend();
        RuntimeEnvironment.getApplication();
        // The result is not asserted. The activity is built either after the login or after 20 s.
        StartSupport.waitFor(() -> UserManager.getInstance().isLoggedIn(), 20000);

        // setup() takes the activity through create, start, resume and visible, so views are laid
        // out and measured before they are read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityMainBinding binding = main.getBinding();
        CommonTabLayout tabs = binding.homeMainTab;
        assertEquals(5, tabs.getTabCount());
        int[] at = new int[2];
        tabs.getLocationInWindow(at);
        // The bar's bottom edge must equal the decor view's height. For example, a decor of 1920
        // px and a bar of 150 px means the bar's top must be at y 1770.
        assertEquals("tab bar at the window's bottom", main.getWindow().getDecorView().getHeight(), at[1] + tabs.getHeight());

        // Both orders start with the bookstore and end with tasks and me. The short-video tab
        // takes slot 1 only when the shortcut is visible; otherwise slot 2 holds the ranking tab.
        boolean shorts = MainActivity.shortcutVisible(main);
        Class<?>[] expected = shorts
                ? new Class<?>[] {BookstoreFragment.class, ShortTabFragment.class, BookshelfFragment.class, TaskFragment.class, MeFragment.class}
                : new Class<?>[] {BookstoreFragment.class, BookshelfFragment.class, RankFragment.class, TaskFragment.class, MeFragment.class};
        // Labels come from resources, so the check follows whatever locale the run uses.
        String bookstore = main.getString(R.string.main_bottom_tab_book_store);
        String bookshelf = main.getString(R.string.main_bottom_tab_book_shelf);
        String me = main.getString(R.string.main_bottom_tab_me);
        List<String> texts = StartSupport.visibleTexts(main);
        assertTrue(texts.toString(), texts.contains(bookstore) && texts.contains(bookshelf) && texts.contains(me));

        // Child 0 of the CommonTabLayout is the container holding one view per tab. Clicking those
        // views is what a finger on the bar would do.
        ViewGroup tabViews = (ViewGroup) tabs.getChildAt(0);
        // Going from index 4 down to 0 leaves the first tab selected at the end.
        for (int i = expected.length - 1; i >= 0; i--) {
            final int index = i;
            tabViews.getChildAt(index).performClick();
            // The pager and the tab layout are both checked, because either could move without the
            // other.
            assertTrue("tab " + index + " selected",
                    StartSupport.waitFor(() -> binding.homeMainVp.getCurrentItem() == index
                            && tabs.getCurrentTab() == index, 5000));
            assertTrue("tab " + index + " shows " + expected[index].getSimpleName(),
                    StartSupport.waitFor(() -> {
                        Fragment f = main.getCurrentFragment();
                        // A fragment counts as shown only once it is of the expected class, added
                        // to its manager, and has created its view.
                        return expected[index].isInstance(f) && f.isAdded() && f.getView() != null;
                    }, 10000));
        }
    }

    /** Each tab's label reads against the bar: its colour is not the bar's, and the selected tab's differs. */
    @Test
    public void tabLabelsStandOutFromTheBar() {
        // Unlike the first test, this one does not wait for a login; only colours are read.
        StartSupport.pointAppAtBackend();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CommonTabLayout tabs = main.getBinding().homeMainTab;
        Bitmap bar = Bitmap.createBitmap(tabs.getWidth(), tabs.getHeight(), Bitmap.Config.ARGB_8888);
        // The window background is drawn first, so any transparent part of the bar takes the
        // colour that would show through it.
        main.getWindow().getDecorView().getBackground().draw(new Canvas(bar));
        tabs.draw(new Canvas(bar));
        // Pixel (1, 1), just inside the top-left corner, stands for the bar's colour.
        int barColour = bar.getPixel(1, 1);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TextView label = tabs.getTitleView(i);
            // This compares exact ARGB ints, so a label that differs from the bar by a single step
            // still passes.
            assertTrue(label.getText() + " is drawn in the bar's colour", label.getCurrentTextColor() != barColour);
        }
        // This relies on tab 0 being the selected tab after setup and tab 1 not being selected.
        assertTrue("the selected tab stands out",
                tabs.getTitleView(0).getCurrentTextColor() != tabs.getTitleView(1).getCurrentTextColor());
    }
}
