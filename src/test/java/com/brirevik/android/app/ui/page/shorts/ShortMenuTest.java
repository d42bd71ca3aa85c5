package com.brirevik.android.app.ui.page.shorts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.brirevik.android.app.R;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.shorts.widget.menu.ShortMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import app.reader.setting.ReaderSettings;

/** The short reader's menu: a tap in the middle opens it; its settings change the font size and turn on the scroll mode. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShortMenuTest {

    @Test
    public void menuSetsFontSizeAndScrollMode() {
        ShortActivity reader = ShortReaderTest.openReader("b2001", "sku2001", 1);
        assertTrue(StartSupport.waitFor(() -> ShortReaderTest.shownText(reader).contains("The ferry horn sounded twice."), 20000));
        // A tap in the middle of the page (the menu area).
        reader.onShortsPaused();
        assertTrue(StartSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShortMenu && ShadowDialog.getLatestDialog().isShowing(), 5000));
        Dialog menu = ShadowDialog.getLatestDialog();

        menu.findViewById(R.id.button_setting).performClick();
        int font = ReaderSettings.getFontSize();
        menu.findViewById(R.id.menu_font_plus).performClick();
        StartSupport.waitFor(() -> false, 500);
        assertEquals(font + 1, ReaderSettings.getFontSize());
        menu.findViewById(R.id.flip_up_down).performClick();
        assertTrue(StartSupport.waitFor(() -> reader.isVerticalMode() && ShortReaderTest.shownText(reader).contains("The ferry horn sounded twice."), 15000));
    }
}
