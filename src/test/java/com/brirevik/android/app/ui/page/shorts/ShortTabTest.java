package com.brirevik.android.app.ui.page.shorts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brirevik.android.app.application.Initializer;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import app.bookcopy.ChapterFileStore;
import app.user.UserManager;
import backend.WebRoutes;

/** The Shorts tab lists the short stories of the home page, and one opens in the short reader. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShortTabTest {


    @Test
    public void shortsTabListsStoriesAndOpensTheShortReader() {
        // The stand-in puts the user in the main tab experiment's test group, so its answer, whenever it comes in,
        // keeps the group set below.
        WebRoutes.GROUPS.put("main_tab", Initializer.TEST_GROUP);
        StartSupport.pointAppAtBackend();
        RuntimeEnvironment.getApplication();
        StartSupport.waitFor(() -> UserManager.getInstance().isLoggedIn(), 20000);
        // The main tab experiment's test group gets the Shorts tab.
        Initializer.setMainTabGroupInternal(Initializer.TEST_GROUP);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabViews = (ViewGroup) main.getBinding().homeMainTab.getChildAt(0);
        tabViews.getChildAt(1).performClick();
        assertTrue(StartSupport.waitFor(() -> {
            Fragment f = main.getCurrentFragment();
            return f instanceof ShortTabFragment && f.getView() != null;
        }, 10000));
        boolean listed = StartSupport.waitFor(() -> StartSupport.visibleTexts(main).contains("The Night Ferry"), 15000);
        assertTrue(StartSupport.visibleTexts(main).toString(), listed);

        clickText(main.getWindow().getDecorView(), "The Night Ferry");
        Intent intent = StartSupport.waitForStarted(main, 5000);
        assertNotNull(intent);
        assertEquals(ShortActivity.class.getName(), intent.getComponent().getClassName());
        ShortActivity reader = Robolectric.buildActivity(ShortActivity.class, intent).setup().get();
        // The reader loads the story's contents and its first chapters from the stand-in and keeps them.
        assertTrue(StartSupport.waitFor(() -> ChapterFileStore.hasChapterFile("sku2001", 1)
                && ChapterFileStore.hasChapterFile("sku2001", 2), 20000));
        assertEquals("sku2001", reader.getReaderManager().getBookSkuId());
    }

    /** Clicks the nearest clickable view that holds the text. */
    static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) {
                    return v.performClick();
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
