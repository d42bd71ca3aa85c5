package com.brirevik.android.app.ui.page.shorts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.brirevik.android.app.R;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.shorts.widget.menu.ShortMenu;
import com.brirevik.android.app.ui.page.shorts.widget.dialog.ShortDirDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import app.reader.setting.ReaderSettings;
import backend.Backend;
import com.brirevik.android.app.data.room.entity.Book;
import com.brirevik.android.app.data.room.repository.BookDataSource;
import com.brirevik.android.app.ui.page.web.WebSupport;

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

    @Test
    public void menuAddsTheStoryToTheShelf() {
        ShortActivity reader = ShortReaderTest.openReader("b2001", "sku2001", 1);
        assertTrue(StartSupport.waitFor(() -> ShortReaderTest.shownText(reader).contains("The ferry horn sounded twice."), 20000));
        reader.onShortsPaused();
        assertTrue(StartSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShortMenu && ShadowDialog.getLatestDialog().isShowing(), 5000));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_favorite).performClick();
        assertTrue("stored on the shelf", StartSupport.waitFor(() -> {
            Book book = BookDataSource.getInstance().findBookBySkuId("sku2001");
            return book != null && book.isAddBookShelf();
        }, 5000));
        assertTrue("on the stand-in's shelf", StartSupport.waitFor(() -> {
            try {
                return WebSupport.get(Backend.baseUrl() + "api/v1/bookshelfapp/bookshelf/book").split("\"topRecommendBooks\"")[0].contains("b2001");
            } catch (Exception e) {
                return false;
            }
        }, 10000));
    }

    @Test
    public void contentsListTheRecommendedStories() {
        ShortActivity reader = ShortReaderTest.openReader("b2001", "sku2001", 1);
        assertTrue(StartSupport.waitFor(() -> ShortReaderTest.shownText(reader).contains("The ferry horn sounded twice."), 20000));
        reader.onShortsPaused();
        assertTrue(StartSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShortMenu && ShadowDialog.getLatestDialog().isShowing(), 5000));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_dir).performClick();
        assertTrue(StartSupport.waitFor(() -> ShortDirDialog.Companion.getCurrent() != null, 5000));
        java.util.List<String> texts = new java.util.ArrayList<>();
        boolean listed = StartSupport.waitFor(() -> {
            texts.clear();
            texts(ShortDirDialog.Companion.getCurrent().getWindow().getDecorView(), texts);
            return texts.contains("The Night Ferry") && texts.contains("Paper Birds");
        }, 10000);
        assertTrue(texts.toString(), listed);
    }

    private static void texts(android.view.View v, java.util.List<String> out) {
        if (v instanceof android.widget.TextView && v.isShown()) {
            out.add(((android.widget.TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                texts(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
