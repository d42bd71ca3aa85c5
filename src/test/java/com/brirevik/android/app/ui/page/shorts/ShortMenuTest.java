/*
 * Checks the short reader's menu and what its controls change: font size, theme colours, scroll
 * mode, the shelf, the contents and author lists, and the help page. Each test opens a story with
 * ShortReaderTest.openReader, waits for its first line, then calls onShortsPaused and waits for a
 * showing ShortMenu before clicking views by id. The pageColor helper reads the colour of the
 * page's background layer, and the texts helper collects visible strings. Results are checked in
 * shared state such as ReaderSettings, ShortTheme, ReaderPaint, the local book store and the
 * backend's responses.
 */
package com.brirevik.android.app.ui.page.shorts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.brirevik.android.app.R;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.book.PageTurnTest;
import com.brirevik.android.app.ui.page.bookshelf.BookshelfFragment;
import com.brirevik.android.app.ui.page.main.MainActivity;
import com.brirevik.android.app.ui.page.shorts.view.layer.ShortBackgroundLayer;
import com.brirevik.android.app.ui.page.shorts.widget.menu.ShortMenu;
import com.brirevik.android.app.ui.page.shorts.widget.dialog.ShortDirDialog;
import com.brirevik.android.app.ui.page.shorts.widget.dialog.ShortDirFragment;
import com.brirevik.android.app.ui.page.web.H5PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import app.reader.setting.ReaderSettings;
import app.shorts.theme.ShortTheme;
import backend.Backend;
import com.brirevik.android.app.data.room.entity.Book;
import com.brirevik.android.app.data.room.repository.BookDataSource;
import com.brirevik.android.app.ui.page.web.WebSupport;

/** The short reader's menu: a tap in the middle opens it; its settings change the font size and turn on the scroll mode. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShortMenuTest {

    /**
     * Native graphics mode makes the screenshot pixels come from real drawing, which the
     * margin-pixel check below depends on.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void menuSetsFontSizeAndScrollMode() {
        ShortActivity reader = ShortReaderTest.openReader("b2001", "sku2001", 1);
        assertTrue(StartSupport.waitFor(() -> ShortReaderTest.shownText(reader).contains("The ferry horn sounded twice."), 20000));
        // A tap in the middle of the page (the menu area).
        reader.onShortsPaused();
        assertTrue(StartSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShortMenu && ShadowDialog.getLatestDialog().isShowing(), 5000));
        Dialog menu = ShadowDialog.getLatestDialog();

        // The settings button opens the panel that holds the font, theme and flip controls clicked
        // next.
        menu.findViewById(R.id.button_setting).performClick();
        int font = ReaderSettings.getFontSize();
        menu.findViewById(R.id.menu_font_plus).performClick();
        // The condition is never true, so this call only waits 500 ms for the font change to
        // apply; its result is ignored.
        StartSupport.waitFor(() -> false, 500);
        // One click on plus raises the size by exactly one, for example 18 to 19.
        assertEquals(font + 1, ReaderSettings.getFontSize());
        // The dark theme picked paints the reader's page with its background.
        int before = pageColor(reader);
        menu.findViewById(R.id.theme_color_3).performClick();
        assertTrue(StartSupport.waitFor(() -> pageColor(reader) == ShortTheme.getBackgroundColor() && pageColor(reader) != before, 5000));
        // The window shows the page in it: its margin's pixel is the dark background.
        android.view.View page = reader.getBinding().readerView;
        // The pixel sampled is 2 px inside the page's left edge at its vertical centre, taken from
        // a screenshot of the whole window.
        assertTrue(StartSupport.waitFor(() -> PageTurnTest.screenshot(reader).getPixel(PageTurnTest.inWindow(page).left + 2, PageTurnTest.inWindow(page).centerY()) == ShortTheme.getBackgroundColor(), 5000));
        menu.findViewById(R.id.flip_up_down).performClick();
        // The reader must report vertical mode and still show the first line, so the content is
        // laid out again in scroll mode.
        assertTrue(StartSupport.waitFor(() -> reader.isVerticalMode() && ShortReaderTest.shownText(reader).contains("The ferry horn sounded twice."), 15000));
    }

    /** In scroll mode Dark paints the page and its text in the dark theme's colours, and the menu checks Dark. */
    @Test
    public void darkThemeColoursTheScrollModePageAndText() {
        ShortActivity reader = ShortReaderTest.openReader("b2001", "sku2001", 2);
        assertTrue(StartSupport.waitFor(() -> ShortReaderTest.shownText(reader).contains("The ferry horn sounded twice."), 20000));
        reader.onShortsPaused();
        assertTrue(StartSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShortMenu && ShadowDialog.getLatestDialog().isShowing(), 5000));
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.button_setting).performClick();
        int before = pageColor(reader);
        menu.findViewById(R.id.theme_color_3).performClick();
        assertTrue(StartSupport.waitFor(() -> pageColor(reader) == ShortTheme.getBackgroundColor() && pageColor(reader) != before, 5000));
        // The text colour is read from the shared ReaderPaint instance, which must match the
        // theme's font colour.
        assertEquals(ShortTheme.getFontColor(), app.layout.ReaderPaint.Companion.sharedInstance().getTextPaint().getColor());
        menu.onBackPressed();
        // The menu must be closed before it is reopened, so the next getLatestDialog returns the
        // new menu and not this one.
        assertTrue(StartSupport.waitFor(() -> !menu.isShowing(), 5000));

        reader.onShortsPaused();
        assertTrue(StartSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShortMenu && ShadowDialog.getLatestDialog().isShowing(), 5000));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_setting).performClick();
        // The reopened menu's third theme button must be checked, so the choice outlives the menu
        // it was made in.
        assertTrue(((android.widget.RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.theme_color_3)).isChecked());
    }

    @Test
    public void menuAddsTheStoryToTheShelf() {
        ShortActivity reader = ShortReaderTest.openReader("b2001", "sku2001", 1);
        assertTrue(StartSupport.waitFor(() -> ShortReaderTest.shownText(reader).contains("The ferry horn sounded twice."), 20000));
        reader.onShortsPaused();
        assertTrue(StartSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShortMenu && ShadowDialog.getLatestDialog().isShowing(), 5000));
        // The favorite button is the menu's control for adding the story to the shelf.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_favorite).performClick();
        assertTrue("stored on the shelf", StartSupport.waitFor(() -> {
            // The local store must hold the book by its SKU with its shelf flag set.
            Book book = BookDataSource.getInstance().findBookBySkuId("sku2001");
            return book != null && book.isAddBookShelf();
        }, 5000));
        assertTrue("on the stand-in's shelf", StartSupport.waitFor(() -> {
            try {
                // Only the part of the response before the "topRecommendBooks" key is searched, so
                // the id in the recommendations does not count. Any failed request counts as
                // false, so polling continues.
                return WebSupport.get(Backend.baseUrl() + "api/v1/bookshelfapp/bookshelf/book").split("\"topRecommendBooks\"")[0].contains("b2001");
            } catch (Exception e) {
                return false;
            }
        }, 10000));
        // The Library shelf shows it with a readable Shorts tag under its title.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectBookshelfTab();
        // Polls until the bookshelf fragment is current and its adapter's books include the story,
        // which loads after the tab switch.
        assertTrue(StartSupport.waitFor(() -> main.getCurrentFragment() instanceof BookshelfFragment
                && ((BookshelfFragment) main.getCurrentFragment()).mBookshelfAdapter.getBooks().stream().anyMatch(b -> b.getBookId().equals("b2001")), 20000));
        BookshelfFragment shelf = (BookshelfFragment) main.getCurrentFragment();
        // The book's adapter position is used to find its row in the library list.
        int at = shelf.mBookshelfAdapter.getBooks().stream().map(Book::getBookId).toList().indexOf("b2001");
        // The view holder is null until that row is laid out, so it is polled.
        assertTrue(StartSupport.waitFor(() -> shelf.getBinding().recycleViewLibrary.findViewHolderForAdapterPosition(at) != null, 5000));
        android.widget.TextView tag = shelf.getBinding().recycleViewLibrary.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.tv_shorts_tag);
        // The tag must be shown, read "Shorts", and have a first line wider than zero, so text
        // laid out but never given room fails.
        assertTrue(tag.isShown() && "Shorts".contentEquals(tag.getText()) && tag.getLayout().getLineWidth(0) > 0);
    }

    @Test
    public void contentsListTheRecommendedStories() {
        ShortActivity reader = ShortReaderTest.openReader("b2001", "sku2001", 1);
        assertTrue(StartSupport.waitFor(() -> ShortReaderTest.shownText(reader).contains("The ferry horn sounded twice."), 20000));
        reader.onShortsPaused();
        assertTrue(StartSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShortMenu && ShadowDialog.getLatestDialog().isShowing(), 5000));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_dir).performClick();
        // The contents dialog is found through ShortDirDialog's static current reference once the
        // dir button has opened it.
        assertTrue(StartSupport.waitFor(() -> ShortDirDialog.Companion.getCurrent() != null, 5000));
        java.util.List<String> texts = new java.util.ArrayList<>();
        // The list is cleared on each poll, so texts from an earlier layout cannot satisfy the
        // check.
        boolean listed = StartSupport.waitFor(() -> {
            texts.clear();
            texts(ShortDirDialog.Companion.getCurrent().getWindow().getDecorView(), texts);
            return texts.contains("The Night Ferry") && texts.contains("Paper Birds");
        }, 10000);
        assertTrue(texts.toString(), listed);

        // The author's tab lists the author's works: this story is Lia Moreau's only one.
        com.google.android.material.tabs.TabLayout tabs = ShortDirDialog.Companion.getCurrent().findViewById(R.id.tab_layout);
        // The tab at index 1 must be titled "Author directory" before it is clicked.
        assertEquals("Author directory", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).view.performClick();
        boolean authorListed = StartSupport.waitFor(() -> {
            texts.clear();
            for (androidx.fragment.app.Fragment f : reader.getSupportFragmentManager().getFragments()) {
                // Only a ShortDirFragment whose ARG_IS_RECOMMENDED argument is false and that has
                // a view is searched, which leaves out the recommended list.
                if (f instanceof ShortDirFragment && !f.requireArguments().getBoolean(ShortDirFragment.ARG_IS_RECOMMENDED) && f.getView() != null) {
                    texts(f.getView(), texts);
                }
            }
            return texts.contains("The Night Ferry");
        }, 10000);
        assertTrue(texts.toString(), authorListed);
    }

    /** Help in the menu opens the help centre with the help page the backend serves. */
    @Test
    public void helpOpensTheHelpPage() throws Exception {
        ShortActivity reader = ShortReaderTest.openReader("b2001", "sku2001", 1);
        assertTrue(StartSupport.waitFor(() -> ShortReaderTest.shownText(reader).contains("The ferry horn sounded twice."), 20000));
        reader.onShortsPaused();
        assertTrue(StartSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShortMenu && ShadowDialog.getLatestDialog().isShowing(), 5000));
        // Help is tapped where the menu window shows it.
        android.view.View help = ShadowDialog.getLatestDialog().findViewById(R.id.reader_customer);
        // The tap lands at the centre of the help view through ShortReaderTest.tap, instead of
        // calling performClick on it.
        ShortReaderTest.tap(help, help.getWidth() / 2f, help.getHeight() / 2f);
        android.content.Intent started = StartSupport.waitForStarted(reader, 5000);
        // The intent the reader started must target H5PayActivity.
        assertEquals(H5PayActivity.class.getName(), started.getComponent().getClassName());
        // The page is loaded as the screen is created.
        org.robolectric.android.controller.ActivityController<H5PayActivity> controller = Robolectric.buildActivity(H5PayActivity.class, started).create();
        H5PayActivity page = controller.get();
        // String.valueOf turns a missing URL into "null", so the assertion fails with that text
        // rather than throwing.
        String url = String.valueOf(shadowOf(WebSupport.findWebView(page.getWindow().getDecorView())).getLastLoadedUrl());
        // The URL must start with the backend's base URL followed by "web/", and fetching it must
        // return a page with a Help heading.
        assertTrue(url, url.startsWith(Backend.baseUrl() + "web/") && WebSupport.get(url).contains("<h1>Help</h1>"));
        // The remaining lifecycle steps make the page visible, so its texts can be read on screen.
        controller.start().postCreate(null).resume().visible();
        assertTrue(StartSupport.visibleTexts(page).toString(), StartSupport.visibleTexts(page).contains("Help center"));
    }

    /** The colour the shown page's background layer paints (the colour it fades to). */
    private static int pageColor(ShortActivity reader) {
        // The background layer is found as a view shown in the decor view, and its background
        // drawable is read.
        android.graphics.drawable.Drawable d = ShortReaderTest.shown(reader.getWindow().getDecorView(), ShortBackgroundLayer.class).getBackground();
        if (d instanceof android.graphics.drawable.TransitionDrawable) {
            // Index 1 of a TransitionDrawable is the drawable it moves to, so a fade still in
            // progress reads as its final colour.
            d = ((android.graphics.drawable.TransitionDrawable) d).getDrawable(1);
        }
        // Any background that is not a ColorDrawable at this point throws ClassCastException and
        // fails the test.
        return ((android.graphics.drawable.ColorDrawable) d).getColor();
    }

    /**
     * Walks the view tree depth first and adds the text of each TextView that isShown. A TextView
     * that is also a ViewGroup has its children visited too.
     */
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
