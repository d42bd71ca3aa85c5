package com.brirevik.android.app.ui.page.shorts;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brirevik.android.app.R;
import com.brirevik.android.app.databinding.ActivityShortBinding;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.book.PageTurnTest;
import com.brirevik.android.app.ui.page.main.MainActivity;
import com.brirevik.android.app.ui.page.shorts.manager.ShortManager;
import com.brirevik.android.app.ui.page.shorts.view.ShortRenderLayerView;
import com.brirevik.android.app.ui.page.shorts.view.vertical.ShortItemView;
import com.brirevik.android.app.ui.page.shorts.widget.menu.ShortMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import app.book.model.ShortPageBuf;
import app.reader.chapter.ShortPageLocation;
import app.shorts.theme.ShortTheme;
import app.user.UserManager;

/** The short reader shows the story's text in a swipe feed. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShortReaderTest {

    static ShortActivity openReader(String bookId, String skuId, int flipMode) {
        return openReader(bookId, skuId, flipMode, () -> { });
    }

    /** Opens the story from the main screen once the user is signed in and [signedIn] ran. */
    static ShortActivity openReader(String bookId, String skuId, int flipMode, Runnable signedIn) {
        StartSupport.pointAppAtBackend();
        RuntimeEnvironment.getApplication();
        StartSupport.waitFor(() -> UserManager.getInstance().isLoggedIn(), 20000);
        signedIn.run();
        app.reader.setting.ReaderSettings.setFlipMode(flipMode);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShortActivity.start(main, bookId, skuId);
        Intent intent = StartSupport.waitForStarted(main, 5000);
        assertNotNull(intent);
        return Robolectric.buildActivity(ShortActivity.class, intent).setup().get();
    }

    /** The story text on screen: the list's paragraphs in scroll mode, the centre page in page mode. */
    static String shownText(ShortActivity reader) {
        ActivityShortBinding b = reader.getBinding();
        StringBuilder text = new StringBuilder();
        if (reader.isVerticalMode()) {
            RecyclerView list = b.readerVerticalView.findViewById(R.id.reader_scroll_view);
            for (int i = 0; i < list.getChildCount(); i++) {
                ShortItemView item = list.getChildAt(i).findViewById(R.id.item_view);
                if (item != null && item.isShown() && item.getBuf() != null) {
                    text.append(item.getBuf().getText()).append('\n');
                }
            }
        } else if (b.readerView.adapter.getCurrentView() instanceof ShortRenderLayerView) {
            ShortRenderLayerView page = (ShortRenderLayerView) b.readerView.adapter.getCurrentView();
            ShortPageLocation at = page.getPageMode();
            ShortPageBuf buf = ShortManager.getInstance().getPage(at.getBookTitle(), at.pageNumberValue());
            if (page.isShown() && buf != null) {
                text.append(buf.getFullText());
            }
        }
        return text.toString();
    }

    /** In page mode the page fills the window under the top bar and a tap on its right turns it. */
    @Test
    public void pageModeShowsTheStoryTextAndTurnsOnATap() {
        ShortActivity reader = openReader("b2001", "sku2001", 1);
        boolean shown = StartSupport.waitFor(() -> shownText(reader).contains("The ferry horn sounded twice."), 20000);
        assertTrue(shownText(reader), shown);
        View page = reader.getBinding().readerView;
        int window = page.getRootView().getHeight();
        assertTrue(page.getWidth() + "x" + page.getHeight() + " in a window " + window + " high", page.getHeight() > window / 2);
        assertTrue(shownText(reader), turnedByATap(reader, page, page.getHeight() / 2f));
    }

    /** Volume-key flipping is on by default: volume down turns the page. */
    @Test
    public void pageModeVolumeDownTurnsThePage() {
        ShortActivity reader = openReader("b2001", "sku2001", 1);
        assertTrue(StartSupport.waitFor(() -> shownText(reader).contains("The ferry horn sounded twice."), 20000));
        String first = shownText(reader);
        assertTrue(shownText(reader), StartSupport.waitFor(() -> {
            reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
            reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
            return StartSupport.waitFor(() -> !shownText(reader).isEmpty() && !shownText(reader).equals(first), 2000);
        }, 20000));
    }

    /**
     * Page mode picked in the menu while reading a story's first chapter in scroll mode: the page shows the
     * story and a tap turns it, and Dark picked then paints it.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pageModePickedInTheMenuShowsTheStoryAndTurnsOnATap() {
        ShortActivity reader = openReader("b2004", "sku2004", 2);
        assertTrue(StartSupport.waitFor(() -> shownText(reader).contains("Ruth took the night shift"), 20000));
        reader.onShortsPaused();
        assertTrue(StartSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShortMenu && ShadowDialog.getLatestDialog().isShowing(), 5000));
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.button_setting).performClick();
        menu.findViewById(R.id.flip_left_right).performClick();
        assertTrue(shownText(reader), StartSupport.waitFor(() -> !reader.isVerticalMode()
                && shownText(reader).contains("Ruth took the night shift"), 20000));
        menu.findViewById(R.id.theme_color_3).performClick();

        // The page's text is drawn: across the page, pixels other than its background's.
        View page = reader.getBinding().readerView;
        Rect at = PageTurnTest.inWindow(page);
        assertTrue(StartSupport.waitFor(() -> PageTurnTest.screenshot(reader).getPixel(at.left + 2, at.centerY()) == ShortTheme.getBackgroundColor(), 5000));
        Bitmap window = PageTurnTest.screenshot(reader);
        int background = window.getPixel(at.left + 2, at.centerY());
        int ink = 0;
        for (int y = at.top; y < at.bottom; y += 2) {
            for (int x = at.left; x < at.right; x += 2) {
                ink += window.getPixel(x, y) == background ? 0 : 1;
            }
        }
        assertTrue(ink + " pixels of text", ink > 200);
        assertTrue(shownText(reader), turnedByATap(reader, page, page.getHeight() * 3 / 4f));
    }

    /**
     * Font + up to 26 in the menu in page mode lays the page out again at that size: its first line breaks
     * sooner (fewer words than at 18), also after a turn and back, and when the story is opened again.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pageModeFontSizeLaysThePageOutAgain() {
        ShortActivity reader = openReader("b2004", "sku2004", 1, () -> app.reader.setting.ReaderSettings.setFontSize(18));
        assertTrue(StartSupport.waitFor(() -> firstLine(reader).startsWith("Ruth took"), 20000));
        String at18 = firstLine(reader);
        reader.onShortsPaused();
        assertTrue(StartSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShortMenu && ShadowDialog.getLatestDialog().isShowing(), 5000));
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.button_setting).performClick();
        while (app.reader.setting.ReaderSettings.getFontSize() < 26) {
            menu.findViewById(R.id.menu_font_plus).performClick();
        }
        menu.findViewById(R.id.dismiss_view).performClick();
        java.util.function.BooleanSupplier laidOut = () -> at18.startsWith(firstLine(reader)) && firstLine(reader).length() < at18.length() - 4;
        assertTrue(at18 + " | " + firstLine(reader), StartSupport.waitFor(laidOut, 5000));
        View page = reader.getBinding().readerView;
        assertTrue(turnedByATap(reader, page, page.getHeight() / 2f));
        tap(page, page.getWidth() / 6f, page.getHeight() / 2f);
        assertTrue(at18 + " | " + firstLine(reader), StartSupport.waitFor(laidOut, 5000));
        reader.finish();
        ShortActivity again = openReader("b2004", "sku2004", 1);
        assertTrue(at18 + " | " + firstLine(again), StartSupport.waitFor(() -> firstLine(again).startsWith("Ruth took") && firstLine(again).length() < at18.length() - 4, 20000));
    }

    /** On page 2 a font change to 26, a press at a time, keeps that page's text on screen, not a page before. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pageModeFontSizeKeepsTheTextShown() {
        ShortActivity reader = openReader("b2004", "sku2004", 1, () -> app.reader.setting.ReaderSettings.setFontSize(18));
        assertTrue(StartSupport.waitFor(() -> firstLine(reader).startsWith("Ruth took"), 20000));
        View page = reader.getBinding().readerView;
        assertTrue(turnedByATap(reader, page, page.getHeight() / 2f));
        String page2 = firstLine(reader);
        int pages = ShortManager.getInstance().getComposition("sku2004").getPageCount();
        reader.onShortsPaused();
        assertTrue(StartSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShortMenu && ShadowDialog.getLatestDialog().isShowing(), 5000));
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.button_setting).performClick();
        // One press at a time, each laying the story out again.
        while (app.reader.setting.ReaderSettings.getFontSize() < 26) {
            menu.findViewById(R.id.menu_font_plus).performClick();
            StartSupport.waitFor(() -> false, 500);
        }
        assertTrue(StartSupport.waitFor(() -> ShortManager.getInstance().getComposition("sku2004").getPageCount() > pages, 20000));
        menu.findViewById(R.id.dismiss_view).performClick();
        assertTrue(page2 + " | " + shownText(reader), StartSupport.waitFor(() -> shownText(reader).contains(page2.trim()), 5000));
    }

    /** The first line of the story's text on the shown page, as the page lays it out. */
    static String firstLine(ShortActivity reader) {
        if (!(reader.getBinding().readerView.adapter.getCurrentView() instanceof ShortRenderLayerView)) {
            return "";
        }
        ShortPageLocation at = ((ShortRenderLayerView) reader.getBinding().readerView.adapter.getCurrentView()).getPageMode();
        ShortPageBuf buf = ShortManager.getInstance().getPage(at.getBookTitle(), at.pageNumberValue());
        for (app.book.model.ShortParagraphBuf p : buf == null ? java.util.List.<app.book.model.ShortParagraphBuf>of() : buf.paragraphsValue()) {
            if (p.getType() == 0 && !p.getRuns().isEmpty()) {
                return p.getRuns().get(0).plainTextValue();
            }
        }
        return "";
    }

    /**
     * In scroll mode (the default) a tap in the middle opens the menu, and a tap on the left of a
     * story's top brings the previous story back.
     */
    @Test
    public void scrollModeTapsOpenTheMenuAndGoBackAStory() {
        ShortActivity reader = openReader("b2001", "sku2001", 2);
        assertTrue(StartSupport.waitFor(() -> shownText(reader).contains("The ferry horn sounded twice."), 20000));
        RecyclerView list = reader.getBinding().readerVerticalView.findViewById(R.id.reader_scroll_view);
        tap(list, list.getWidth() / 2f, list.getHeight() / 4f);
        assertTrue(StartSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShortMenu && ShadowDialog.getLatestDialog().isShowing(), 5000));
        ShadowDialog.getLatestDialog().findViewById(R.id.dismiss_view).performClick();
        assertTrue(StartSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000));

        // Asked again, as a user scrolls on after the end notice, while the recommended list or the story is still loading.
        assertTrue(StartSupport.waitFor(() -> {
            reader.getBinding().readerVerticalView.loadAndAppendNextBook();
            return StartSupport.waitFor(() -> shownText(reader).contains("Sota folded his first bird"), 5000);
        }, 40000));
        tap(list, list.getWidth() / 6f, list.getHeight() / 4f);
        boolean back = StartSupport.waitFor(() -> shownText(reader).contains("Good evening, Anna, he said, and smiled.")
                && !shownText(reader).contains("Sota"), 20000);
        assertTrue(shownText(reader), back);
    }

    /**
     * Reads on a screen at a time while the story list scrolls, until [done] holds: a page turn where the list
     * can't scroll (still empty, or at its bottom where the paywall or the book's end sits) goes on to the next
     * story, and on a slow machine one came before what the test waits for.
     */
    static boolean readOn(ShortActivity reader, java.util.function.BooleanSupplier done, long timeoutMillis) {
        RecyclerView list = reader.getBinding().readerVerticalView.findViewById(R.id.reader_scroll_view);
        return StartSupport.waitFor(() -> {
            if (list.canScrollVertically(1)) {
                reader.onShortsShown();
            }
            return StartSupport.waitFor(() -> list.getAdapter() != null && done.getAsBoolean(), 1000);
        }, timeoutMillis);
    }

    /**
     * A tap on the page's right at height y turns the page. Just opened, the story's last page (its paywall)
     * may still be laid out and the next story not yet known: that tap shows the end notice, and the user taps again.
     */
    static boolean turnedByATap(ShortActivity reader, View page, float y) {
        String first = shownText(reader);
        return StartSupport.waitFor(() -> {
            tap(page, page.getWidth() * 5 / 6f, y);
            return StartSupport.waitFor(() -> !shownText(reader).isEmpty() && !shownText(reader).equals(first), 2000);
        }, 20000);
    }

    /** A finger taps the window at (x, y) of [view]. */
    public static void tap(View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
    }

    /** The first shown view of [type] under [v]. */
    static <T extends View> T shown(View v, Class<T> type) {
        if (type.isInstance(v) && v.isShown()) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = shown(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
