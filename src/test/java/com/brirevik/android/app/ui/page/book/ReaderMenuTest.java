package com.brirevik.android.app.ui.page.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.brirevik.android.app.R;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.book.widget.menu.ReaderMenu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import app.reader.config.ReaderSettings;
import backend.Backend;

/** Settings menu: a tap on the page opens the menu; settings opens the second menu; font size is kept. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ReaderMenuTest {

    @After
    public void tearDown() {
        Backend.reset();
    }

    @Test
    public void pageTapOpensMenuAndFontSizeChangeIsKept() throws Exception {
        BookActivity book = ReaderOpenTest.openBook("b1001", "sku1001", 1);
        book.onChapterPageClick();
        StartSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ReaderMenu, 3000);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue("the reader menu shows", menu instanceof ReaderMenu && menu.isShowing());

        menu.findViewById(R.id.button_setting).performClick();
        View plus = menu.findViewById(R.id.menu_font_plus);
        assertTrue("the settings menu shows", StartSupport.waitFor(plus::isShown, 3000));
        int before = ReaderSettings.getFontSize();
        plus.performClick();
        StartSupport.waitFor(() -> false, 500);
        int after = ReaderSettings.getFontSize();
        assertTrue(before + " -> " + after, after > before);
        TextView shown = menu.findViewById(R.id.menu_font);
        assertEquals(String.valueOf(after), shown.getText().toString());
    }

    /** The book menu's page-turn modes: curl puts the curl view over the page, scroll shows the scrolled pages, and the short reader reads the same mode. */
    @Test
    public void flipModesFromTheMenu() throws Exception {
        BookActivity book = ReaderOpenTest.openBook("b1001", "sku1001", 1);
        book.onChapterPageClick();
        StartSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ReaderMenu, 3000);
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.button_setting).performClick();
        menu.findViewById(R.id.flip_simulation).performClick();
        assertTrue("the curl view is over the page", StartSupport.waitFor(() -> book.getBinding().simulationRoot.getChildCount() == 1
                && book.getBinding().readerView.is3DFlipEnabled(), 3000));
        menu.findViewById(R.id.flip_up_down).performClick();
        assertTrue("the pages scroll", StartSupport.waitFor(() -> book.getBinding().readerVerticalView.getVisibility() == View.VISIBLE
                && book.getBinding().readerView.getVisibility() != View.VISIBLE, 3000));
        assertTrue(app.reader.setting.ReaderSettings.isVerticalScrollMode());
    }
}
