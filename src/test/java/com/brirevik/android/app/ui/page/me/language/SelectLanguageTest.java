/*
 * Opens the language picker from the Me tab, picks the Japanese row and confirms. It then checks
 * that ja is stored as the app language and that MainActivity restarts with a cleared task and
 * resources in Japanese. findRow and contains search the picker's list for the row holding a view
 * whose text, at any depth, equals the given string.
 */
package com.brirevik.android.app.ui.page.me.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.main.MainActivity;
import com.brirevik.android.app.ui.page.me.MeFragment;
import com.brirevik.android.app.ui.page.me.MeTabTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import app.common.constant.GlobalConstant;

/** Language from the Me tab: a new language is stored and MainActivity restarts in it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SelectLanguageTest {

    @After
    public void tearDown() {
        MeTabTest.resetBackend();
    }

    @Test
    public void choosingJapaneseRestartsMainInJapanese() {
        MeFragment me = MeTabTest.openMeTab();
        me.getBinding().pivLanguage.performClick();
        Intent next = StartSupport.waitForStarted(me.requireActivity(), 5000);
        assertNotNull(next);
        SelectLanguageActivity select = Robolectric.buildActivity(SelectLanguageActivity.class, next).setup().get();
        // Waits for the list to fill before searching it, because findRow only looks at rows
        // already attached.
        assertTrue(StartSupport.waitFor(() -> StartSupport.visibleTexts(select).contains("Japanese"), 5000));

        View row = findRow(select.getBinding().rvLanguage, "Japanese");
        row.performClick();
        // Confirm is enabled once a row has been chosen.
        assertTrue(select.getBinding().tvConfirm.isEnabled());
        select.getBinding().tvConfirm.performClick();

        Intent restart = StartSupport.waitForStarted(select, 5000);
        assertNotNull(restart);
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK makes the restart drop every existing screen, so no screen
        // stays in the old language.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("ja", GlobalConstant.getLanguage());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        // Building the restarted main screen checks that the stored language is applied to its
        // configuration.
        assertEquals("ja", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    /**
     * Scans only the list's direct children, which are the rows currently attached. A row that is
     * not attached is not found, and the error names the missing text.
     */
    private static View findRow(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (contains(row, text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Depth-first search: a TextView matches when its text equals the string exactly, and a
     * ViewGroup matches when any descendant does.
     */
    private static boolean contains(View v, String text) {
        // contentEquals compares the characters of the CharSequence, so styled text matches by its
        // characters alone.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (contains(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
