/*
 * Robolectric tests for the book reader's settings menu, run against the test backend, which is
 * reset after each test. Each menu test opens a book through ReaderOpenTest.openBook, calls
 * onChapterPageClick as a page tap, and takes the menu as the latest shown dialog. It then presses
 * the settings button before touching any setting control. The checks read settings back from
 * ReaderSettings, ReaderPaint and the window attributes, or walk the view tree and a screenshot
 * with the private helpers below. Waits go through StartSupport.waitFor, and a condition of false
 * there only lets time pass.
 */
package com.brirevik.android.app.ui.page.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.view.View;
import android.widget.TextView;

import com.brirevik.android.app.R;
import com.brirevik.android.app.common.util.ProgressDialogUtils;
import com.brirevik.android.app.common.util.ConvertUtils;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.book.manager.BookManager;
import com.brirevik.android.app.ui.page.book.view.layer.BackgroundLayer;
import com.brirevik.android.app.ui.page.book.widget.menu.ReaderMenu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import app.book.advert.ReaderPaint;
import app.reader.config.ReaderSettings;
import app.theme.ReaderTheme;
import backend.Backend;

/** Settings menu: a tap on the page opens the menu; settings opens the second menu, its controls apart in the window; font size, line spacing, theme and brightness are applied to the open page and kept for the next book. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ReaderMenuTest {

    /**
     * Runs after every test, so backend state left by one test does not reach the next.
     */
    @After
    public void tearDown() {
        Backend.reset();
    }

    /** The colours of the page backgrounds shown under the view (a fade's colour is the one it ends on). */
    private static java.util.List<Integer> pageBackgrounds(View v) {
        // Depth-first walk that adds colours from this view first, then from each child in order.
        java.util.List<Integer> out = new java.util.ArrayList<>();
        Drawable d = v.getBackground();
        if (d instanceof LayerDrawable) {
            // For a layered background only the top layer counts, taken as the colour a fade ends
            // on.
            d = ((LayerDrawable) d).getDrawable(((LayerDrawable) d).getNumberOfLayers() - 1);
        }
        // Only shown BackgroundLayer views with a plain colour are counted; any other drawable
        // adds nothing, so the list may be empty.
        if (v instanceof BackgroundLayer && v.isShown() && d instanceof ColorDrawable) {
            out.add(((ColorDrawable) d).getColor());
        }
        // The ViewGroup check in the loop condition ends the loop at once for a leaf view.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            out.addAll(pageBackgrounds(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** The reader's text views tell day from night: switched to day they say day, to night night. */
    @Test
    public void textViewsSwitchedToDayOrNightSaySo() {
        android.content.Context c = org.robolectric.RuntimeEnvironment.getApplication();
        com.brirevik.android.app.ui.page.book.widget.BaseTextView text = new com.brirevik.android.app.ui.page.book.widget.BaseTextView(c);
        com.brirevik.android.app.ui.page.shorts.widget.BaseTextView shortText = new com.brirevik.android.app.ui.page.shorts.widget.BaseTextView(c);
        // Both reader text view classes are checked together; the book one reports through
        // isDayMode and the short one through getDayMode.
        text.switchToNight();
        shortText.switchToNight();
        assertTrue(!text.isDayMode() && !shortText.getDayMode());
        // Switching back to day after night checks that the switch works in both directions, not
        // only away from the default.
        text.switchToDay();
        shortText.switchToDay();
        assertTrue(text.isDayMode() && shortText.getDayMode());
    }

    @Test
    public void pageTapOpensMenuAndSettingsAreAppliedAndKeptForTheNextBook() throws Exception {
        BookActivity book = ReaderOpenTest.openBook("b1001", "sku1001", 1);
        // Stands in for a tap on the page that is not on the menu's controls.
        book.onChapterPageClick();
        // This wait's result is not asserted; the next assertion fails if the menu never appeared.
        StartSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ReaderMenu, 3000);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue("the reader menu shows", menu instanceof ReaderMenu && menu.isShowing());

        menu.findViewById(R.id.button_setting).performClick();
        View plus = menu.findViewById(R.id.menu_font_plus);
        assertTrue("the settings menu shows", StartSupport.waitFor(plus::isShown, 3000));
        // Its values and controls each show within the window, none over another.
        View root = menu.getWindow().getDecorView();
        // Locations below are window coordinates, so the window is taken as the decor view's size
        // from the origin.
        Rect window = new Rect(0, 0, root.getWidth(), root.getHeight());
        java.util.List<Rect> seen = new java.util.ArrayList<>();
        // Every listed control must be shown, non-empty and inside the window.
        for (int id : new int[] {R.id.brightness_slider, R.id.menu_font_reduce, R.id.menu_font, R.id.menu_font_plus,
                R.id.menu_space_reduce, R.id.menu_space, R.id.menu_space_plus, R.id.theme_color_group, R.id.flip_mode_group}) {
            View v = menu.findViewById(id);
            int[] at = new int[2];
            v.getLocationInWindow(at);
            Rect r = new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
            String name = v.getResources().getResourceEntryName(id);
            assertTrue(name + " " + r, v.isShown() && !r.isEmpty() && window.contains(r));
            // Each rectangle is compared with all earlier ones, so the nine controls give 36
            // pairwise overlap checks.
            for (Rect other : seen) {
                assertTrue(name + " " + r + " over " + other, !Rect.intersects(r, other));
            }
            seen.add(r);
        }
        BookManager m = book.bookManager;
        int before = ReaderSettings.getFontSize();
        plus.performClick();
        // Gives the font change half a second to be applied before the stored size is read.
        StartSupport.waitFor(() -> false, 500);
        int after = ReaderSettings.getFontSize();
        assertTrue(before + " -> " + after, after > before);
        TextView shown = menu.findViewById(R.id.menu_font);
        // The menu's size label must show the new stored value as plain digits.
        assertEquals(String.valueOf(after), shown.getText().toString());
        // The open chapter is laid out again at the new size, the reader still on its first page.
        assertTrue(StartSupport.visibleTexts(book).toString(), StartSupport.waitFor(() -> m.getCurrentSection() != null && m.getCurrentPage() != null
                && m.getCurrentPage().getAllText().contains("The lighthouse stood white")
                && StartSupport.visibleTexts(book).contains("1/" + m.getCurrentSection().getPageList().size()), 10000));
        // The paint that draws the page must use the new size converted from dp to pixels.
        assertEquals(ConvertUtils.dpToPx(after), ReaderPaint.getInstance().getTextSize());

        // Line spacing, background theme and brightness, applied at once.
        int space = ReaderSettings.getLineSpace();
        menu.findViewById(R.id.menu_space_plus).performClick();
        ((RadioButton) menu.findViewById(R.id.theme_color_2)).setChecked(true);
        SeekBar light = menu.findViewById(R.id.brightness_slider);
        // Setting the progress does not end a touch, so the listener's stop callback is called by
        // hand. Progress 40 is then expected to give window brightness 0.4.
        light.setProgress(40);
        Shadows.shadowOf(light).getOnSeekBarChangeListener().onStopTrackingTouch(light);
        // Theme id 2 is the theme behind the theme_color_2 button checked above.
        int background = ReaderTheme.INSTANCE.getThemeById(2).getBackgroundColor();
        assertEquals(space + 1, ReaderSettings.getLineSpace());
        // The cast expects the reader view's background to be a plain colour.
        assertEquals(background, ((ColorDrawable) book.getBinding().readerView.getBackground()).getColor());
        // Every shown page background layer must carry the same new theme colour, not only the
        // reader view.
        java.util.List<Integer> open = pageBackgrounds(book.getBinding().readerView);
        assertTrue(open.toString(), !open.isEmpty() && open.stream().allMatch(c -> c == background));
        assertEquals(0.4f, book.getWindow().getAttributes().screenBrightness, 0.001f);

        // Kept for the next book the reader opens.
        BookActivity.launchBookActivity(book, "b1002", "sku1002", 1, 0, false);
        // A new activity is built from the intent that the launch started, since Robolectric does
        // not start it by itself.
        BookActivity next = Robolectric.buildActivity(BookActivity.class, StartSupport.waitForStarted(book, 10000)).setup().get();
        assertTrue(StartSupport.waitFor(() -> next.bookManager.getChapters() != null, 20000));
        assertEquals(0.4f, next.getWindow().getAttributes().screenBrightness, 0.001f);
        assertTrue(StartSupport.waitFor(() -> pageBackgrounds(next.getBinding().readerView).contains(background), 10000));
        // The paint's line spacing, truncated to int, must match the stored line height in the
        // next book.
        assertEquals(ReaderSettings.getLineHeight(), (int) ReaderPaint.getInstance().lineSpacingValue());
    }

    /** Dark from the settings menu: the open page's text and its header's title turn light on the dark page. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void darkThemeShowsLightTextAndTitleOnTheOpenPage() throws Exception {
        // Native graphics mode lets the screenshot hold real drawn pixels for the light-pixel
        // counts.
        BookActivity book = ReaderOpenTest.openBook("b1001", "sku1001", 1, false);
        BookManager m = book.bookManager;
        View page = book.findViewById(R.id.reader_view);
        // Waits until the page is laid out and no progress dialog covers it before the menu opens.
        assertTrue(StartSupport.waitFor(() -> m.getCurrentPage() != null && page.getWidth() > 0 && book.getBinding().readerView.isInitialized()
                && !ProgressDialogUtils.isDialogShowing(), 40000));
        book.onChapterPageClick();
        StartSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ReaderMenu, 3000);
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.button_setting).performClick();
        ((RadioButton) menu.findViewById(R.id.theme_color_3)).setChecked(true);
        // The menu is closed so the screenshot shows the page rather than the menu.
        menu.dismiss();
        Bitmap shot = PageTurnTest.screenshot(book);
        // The paragraph rectangle is relative to the page, and lightPixels adds the page's window
        // offset to it.
        assertTrue("light text", lightPixels(shot, PageTurnTest.inWindow(page), PageTurnTest.firstParagraph(book, page)) > 100);
        TextView title = shownTitle(page);
        assertNotNull(title);
        // The title's rectangle is its own bounds from its origin, so the whole title view is
        // counted.
        assertTrue(title.getText() + " light", lightPixels(shot, PageTurnTest.inWindow(title), new Rect(0, 0, title.getWidth(), title.getHeight())) > 20);
    }

    /** The pixels of r (inside the view at v) light enough to read on the dark page. */
    private static int lightPixels(Bitmap shot, Rect v, Rect r) {
        int n = 0;
        // Both loops are clamped to the bitmap, so a rectangle running off screen counts only its
        // visible part.
        for (int y = Math.max(0, v.top + r.top); y < Math.min(shot.getHeight(), v.top + r.bottom); y++) {
            for (int x = Math.max(0, v.left + r.left); x < Math.min(shot.getWidth(), v.left + r.right); x++) {
                int c = shot.getPixel(x, y);
                // A pixel counts when the integer mean of its channels is above 0x60. For example
                // (200, 200, 200) has mean 200 and counts, while (40, 40, 40) does not.
                n += (android.graphics.Color.red(c) + android.graphics.Color.green(c) + android.graphics.Color.blue(c)) / 3 > 0x60 ? 1 : 0;
            }
        }
        return n;
    }

    /** The page header's title shown in the window. */
    private static TextView shownTitle(View v) {
        // A match needs the title id, a TextView, on-screen placement and some text; the first
        // match in depth-first order is returned.
        if (v.getId() == R.id.title && v instanceof TextView && PaidChapterTest.onScreen(v) && ((TextView) v).getText().length() > 0) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            TextView t = shownTitle(((android.view.ViewGroup) v).getChildAt(i));
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** The book menu's page-turn modes: curl puts the curl view over the page, scroll shows the scrolled pages, and the short reader reads the same mode. */
    @Test
    public void flipModesFromTheMenu() throws Exception {
        BookActivity book = ReaderOpenTest.openBook("b1001", "sku1001", 1);
        book.onChapterPageClick();
        StartSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ReaderMenu, 3000);
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.button_setting).performClick();
        // Picks the curl page turn from the settings menu.
        menu.findViewById(R.id.flip_simulation).performClick();
        assertTrue("the curl view is over the page", StartSupport.waitFor(() -> book.getBinding().simulationRoot.getChildCount() == 1
                && book.getBinding().readerView.is3DFlipEnabled(), 3000));
        // In curl mode a tap on the page's centre opens the menu again, and it stays open.
        menu.dismiss();
        StartSupport.waitFor(() -> !ProgressDialogUtils.isDialogShowing(), 5000);
        // A drag that starts at the page centre is used as the centre tap that should open the
        // menu.
        PageTurnTest.drag(book.getBinding().readerView, 0.5f, 0.5f);
        StartSupport.waitFor(() -> false, 1000);
        // The first menu is excluded, so only a new menu that is still open passes.
        Dialog again = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ReaderMenu && d != menu && d.isShowing()).findFirst().orElse(null);
        assertNotNull("the menu opens in curl mode", again);
        again.findViewById(R.id.button_setting).performClick();
        again.findViewById(R.id.flip_up_down).performClick();
        assertTrue("the pages scroll", StartSupport.waitFor(() -> book.getBinding().readerVerticalView.getVisibility() == View.VISIBLE
                && book.getBinding().readerView.getVisibility() != View.VISIBLE, 3000));
        // Reads the mode from the setting class in the app.reader.setting package, not the
        // imported app.reader.config one.
        assertTrue(app.reader.setting.ReaderSettings.isVerticalScrollMode());
    }

    /** Back on the open menu closes it. */
    @Test
    public void backClosesTheMenu() throws Exception {
        BookActivity book = ReaderOpenTest.openBook("b1001", "sku1001", 1);
        book.onChapterPageClick();
        assertTrue(StartSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ReaderMenu
                && ShadowDialog.getLatestDialog().isShowing(), 3000));
        Dialog menu = ShadowDialog.getLatestDialog();
        // Back is sent straight to the dialog, not through the activity.
        menu.onBackPressed();
        // Both the dialog state and its decor view must show it closed.
        assertTrue("the menu closes", StartSupport.waitFor(() -> !menu.isShowing() && !menu.getWindow().getDecorView().isShown(), 3000));
    }
}
