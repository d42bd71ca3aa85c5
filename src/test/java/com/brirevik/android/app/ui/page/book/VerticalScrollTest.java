package com.brirevik.android.app.ui.page.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brirevik.android.app.R;
import com.brirevik.android.app.common.util.ConvertUtils;
import com.brirevik.android.app.common.util.ProgressDialogUtils;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.book.view.element.CommentElement;
import com.brirevik.android.app.ui.page.book.view.vertical.BookVerticalView;
import com.brirevik.android.app.ui.page.book.view.vertical.adapter.ReaderVerticalAdapter;
import com.brirevik.android.app.ui.page.book.widget.menu.ReaderMenu;
import com.brirevik.android.app.ui.page.bookstore.StoreSupport;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.experimental.LazyApplication;

import app.bookcopy.ChapterFileStore;
import app.reader.config.ReaderSettings;
import app.theme.ReaderTheme;
import backend.Backend;

/**
 * Scroll mode, in a class (a process) of its own: the Room database stays with the process, and the rows the page-turning
 * tests leave for the same book (its chapters and progress, their files gone with each test) are not a new user's.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class VerticalScrollTest {

    @After
    public void tearDown() {
        Backend.reset();
    }

    /** A finger from the bottom of the view to its top (a scroll down the text). */
    static void dragUp(View view) {
        float x = view.getWidth() / 2f;
        float h = view.getHeight();
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 0.8f * h, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, (0.8f - 0.12f * i) * h, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, 0.2f * h, 0));
    }

    /** Scroll mode: the list fills the page, from under the book's name to the window's bottom, where the banner sits over it. */
    @Test
    public void verticalScrollViewFillsThePage() throws Exception {
        BookActivity book = ReaderOpenTest.openBook("b1001", "sku1001", 1, false, () -> ReaderSettings.setFlipMode(2));
        BookVerticalView vertical = book.getBinding().readerVerticalView;
        View list = vertical.findViewById(R.id.reader_scroll_view);
        assertTrue(StartSupport.waitFor(() -> vertical.isInitialized() && list.getHeight() > 0
                && vertical.getCurrentPageNotNull().getAllText().contains("The boat left her"), 60000));
        Rect window = PageTurnTest.inWindow(book.getWindow().getDecorView());
        Rect name = PageTurnTest.inWindow(book.getBinding().readerBookName);
        Rect r = PageTurnTest.inWindow(vertical);
        Rect text = PageTurnTest.inWindow(list);
        Rect banner = PageTurnTest.inWindow(book.getBinding().bottomAdvert);
        String at = "view " + r + " list " + text + " name " + name + " banner " + banner + " in " + window;
        assertTrue(at, r.top == name.bottom && r.bottom == window.bottom && text.top == r.top && text.bottom == r.bottom
                && text.height() > window.height() * 3 / 4 && banner.bottom == window.bottom && banner.top > window.centerY());
    }

    /** Scroll mode, chapter 2 opened and pulled down at its top: chapter 1 comes in above it, and the list is told of each of its rows. */
    @Test
    public void previousChapterComesInAboveWithAllItsRows() throws Exception {
        BookActivity book = ReaderOpenTest.openBook("b1001", "sku1001", 2, false, () -> ReaderSettings.setFlipMode(2));
        BookVerticalView vertical = book.getBinding().readerVerticalView;
        androidx.recyclerview.widget.RecyclerView list = vertical.findViewById(R.id.reader_scroll_view);
        assertTrue(StartSupport.waitFor(() -> vertical.isInitialized() && list.getHeight() > 0 && !ProgressDialogUtils.isDialogShowing()
                && vertical.getCurrentPageNotNull().getAllText().contains("Under the stairs there was a tin box."), 60000));
        int before = list.getAdapter().getItemCount();
        // Each time chapter 1 comes in at the top, the list is told of as many rows as it has.
        ReaderVerticalAdapter rows = (ReaderVerticalAdapter) list.getAdapter();
        StringBuilder told = new StringBuilder();
        rows.registerAdapterDataObserver(new androidx.recyclerview.widget.RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                if (start == 0) {
                    told.append(count == rows.getChapterItemCount(1) ? "all; " : count + " of " + rows.getChapterItemCount(1) + "; ");
                }
            }
        });
        float x = list.getWidth() / 2f;
        assertTrue(StartSupport.waitFor(() -> {
            long t = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 0.2f * list.getHeight(), 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 16, MotionEvent.ACTION_MOVE, x, 0.5f * list.getHeight(), 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 32, MotionEvent.ACTION_UP, x, 0.8f * list.getHeight(), 0));
            return StartSupport.waitFor(() -> list.getAdapter().getItemCount() > before, 300);
        }, 20000));
        StartSupport.waitFor(() -> false, 500);
        assertTrue(told.toString(), rows.getChapterItemCount(1) > 1 && told.length() > 0 && told.toString().replace("all; ", "").isEmpty());
    }

    /** Vertical-scroll mode: scrolled to the chapter's end, the next chapter is fetched and its text scrolls into view. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void verticalScrollToChapterEndShowsNextChapter() throws Exception {
        BookActivity book = ReaderOpenTest.openBook("b1001", "sku1001", 1, false, () -> {
            ReaderSettings.setFlipMode(2);
            ReaderSettings.setFontSize(40);
        });
        BookVerticalView vertical = book.getBinding().readerVerticalView;
        View list = vertical.findViewById(R.id.reader_scroll_view);
        assertTrue(StartSupport.waitFor(() -> vertical.isInitialized() && list.getHeight() > 0
                && vertical.getCurrentPageNotNull().getAllText().contains("The boat left her"), 60000));
        // Scrolled on past the chapter's end, the next chapter (fetched) follows it in the list. The window is looked at
        // as the finger lifts and while the list settles: on a tall list one flick carries chapter 2's few lines past.
        BooleanSupplier shown = () -> vertical.getCurrentPageNotNull().getAllText().contains("Under the stairs there was a tin box.");
        // The list is told that the rows the next chapter brings came in as inserted rows.
        ReaderVerticalAdapter adapter = (ReaderVerticalAdapter) ((androidx.recyclerview.widget.RecyclerView) list).getAdapter();
        StringBuilder told = new StringBuilder();
        adapter.registerAdapterDataObserver(new androidx.recyclerview.widget.RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                told.append(start).append('+').append(count).append(' ');
            }
        });
        assertTrue(StartSupport.waitFor(() -> {
            if (!ProgressDialogUtils.isDialogShowing()) {
                dragUp(list);
            }
            return shown.getAsBoolean() || StartSupport.waitFor(shown, 300);
        }, 40000));
        assertTrue(ChapterFileStore.hasChapterFile("sku1001", 2, 0));
        assertTrue(told.length() > 0);
        // Scrolled to the first chapter end's comment box in the list: it spans the page with its hint on one line.
        androidx.recyclerview.widget.RecyclerView rows = (androidx.recyclerview.widget.RecyclerView) list;
        int at = 0;
        while (rows.getAdapter().getItemViewType(at) != 8) {
            at++;
        }
        rows.scrollToPosition(at);
        TextView[] hint = new TextView[1];
        assertTrue(StartSupport.waitFor(() -> (hint[0] = (TextView) StoreSupport.find(list, book.getString(R.string.comment_write_comments))) != null, 5000));
        View box = (View) hint[0].getParent();
        while (!(box instanceof CommentElement)) {
            box = (View) box.getParent();
        }
        assertTrue(box.getWidth() + " of " + list.getWidth(), box.getWidth() == list.getWidth() && hint[0].getLineCount() == 1);
    }

    /** A chapter laid out again with more rows (a placeholder become readable): the rows it gains are reported inserted. */
    @Test
    public void aChapterLaidOutAgainWithMoreRowsReportsTheRowsItGains() {
        ReaderVerticalAdapter rows = new ReaderVerticalAdapter(org.robolectric.RuntimeEnvironment.getApplication());
        rows.setChapter(1, java.util.List.of(new app.page.buffer.ParagraphBuf()), null);
        rows.appendChapter(2, java.util.List.of(new app.page.buffer.ParagraphBuf(), new app.page.buffer.ParagraphBuf()), null);
        StringBuilder told = new StringBuilder();
        rows.registerAdapterDataObserver(new androidx.recyclerview.widget.RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int start, int count) {
                told.append("changed ").append(start).append('+').append(count).append(' ');
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                told.append("inserted ").append(start).append('+').append(count).append(' ');
            }
        });
        java.util.List<app.page.buffer.ParagraphBuf> full = new java.util.ArrayList<>();
        for (int i = 0; i < 4; i++) {
            full.add(new app.page.buffer.ParagraphBuf());
        }
        rows.updateChapter(1, full, null, false);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("changed 0+1 inserted 1+3 ", told.toString());
    }

    /**
     * Dark, a comment on the first paragraph, page mode switched to scroll from the menu: the page is as dark as in page
     * mode, the paragraph's bubble an 18 dp disc inside the page, and the chapter-end card spans the list, its words
     * reading on the page.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void darkPageParagraphBubbleAndChapterEndCard() throws Exception {
        BookActivity book = ReaderOpenTest.openBook("b1003", "sku1003", 1, false, () -> {
            ReaderSettings.setThemeType(ReaderTheme.THEME_DARK);
            TextSelectionTest.commentOnFirstParagraph("b1003", "sku1003");
        });
        assertTrue(StartSupport.waitFor(() -> StoreSupport.find(book.getBinding().readerView, "1") != null
                && !ProgressDialogUtils.isDialogShowing(), 40000));
        Rect paged = PageTurnTest.inWindow(book.getBinding().readerView);
        int dark = PageTurnTest.screenshot(book).getPixel(paged.left + 2, paged.centerY());
        book.onChapterPageClick();
        StartSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ReaderMenu, 3000);
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.button_setting).performClick();
        menu.findViewById(R.id.flip_up_down).performClick();
        BookVerticalView vertical = book.getBinding().readerVerticalView;
        assertTrue(StartSupport.waitFor(() -> vertical.getVisibility() == View.VISIBLE, 3000));
        menu.dismiss();
        androidx.recyclerview.widget.RecyclerView list = vertical.findViewById(R.id.reader_scroll_view);
        View[] count = new View[1];
        assertTrue(StartSupport.waitFor(() -> vertical.isInitialized() && (count[0] = StoreSupport.find(list, "1")) != null, 20000));
        StartSupport.waitFor(() -> false, 500);
        StartSupport.screenshot(book, "scroll-dark-bubble");
        Rect page = PageTurnTest.inWindow(list);
        Rect disc = PageTurnTest.inWindow((View) count[0].getParent());
        int pixel = PageTurnTest.screenshot(book).getPixel(page.left + 2, disc.centerY());
        assertEquals(Integer.toHexString(pixel) + " in scroll mode, page mode's " + Integer.toHexString(dark), dark, pixel);
        int high = ConvertUtils.dp2px(18);
        boolean round = disc.height() == high && disc.width() < 2 * high && disc.right <= page.right;
        // The chapter's end: its card spans the list, its first line whole on one line.
        int at = 0;
        while (list.getAdapter().getItemViewType(at) != 115) {
            at++;
        }
        list.scrollToPosition(at);
        TextView[] remain = new TextView[1];
        assertTrue(StartSupport.waitFor(() -> (remain[0] = (TextView) StoreSupport.find(list, book.getString(R.string.chapter_end_remain))) != null, 10000));
        StartSupport.waitFor(() -> false, 500);
        StartSupport.screenshot(book, "scroll-dark-chapter-end");
        View card = (View) remain[0].getParent();
        assertTrue("bubble " + disc + " in " + page + ", card " + card.getWidth() + " of " + list.getWidth(),
                round && card.getWidth() == list.getWidth() && remain[0].getLineCount() == 1);
        // Its words read on the dark page: the lines on the page and in the card, and the tags, contrast with what is behind them.
        android.graphics.Bitmap shot = PageTurnTest.screenshot(book);
        Rect box = PageTurnTest.inWindow(card.findViewById(R.id.chapter_end_root));
        int onPage = shot.getPixel(page.left + 2, PageTurnTest.inWindow(remain[0]).centerY());
        int inCard = shot.getPixel(box.left + 2, box.top + 2);
        android.view.ViewGroup tags = card.findViewById(R.id.chapter_end_recycle);
        TextView[] words = {remain[0], card.findViewById(R.id.chapter_end_swipe), card.findViewById(R.id.chapter_end_sell),
                card.findViewById(R.id.chapter_end_recommend), (TextView) tags.getChildAt(0)};
        for (TextView word : words) {
            int behind = word == remain[0] || word == words[1] ? onPage : inCard;
            int color = word.getCurrentTextColor();
            color = color & 0xFFFFFF | Math.round((color >>> 24) * word.getAlpha()) << 24;
            double contrast = androidx.core.graphics.ColorUtils.calculateContrast(color, behind | 0xFF000000);
            assertTrue(word.getText() + " " + Integer.toHexString(color) + " on " + Integer.toHexString(behind)
                    + ": " + contrast, word.getVisibility() != View.VISIBLE || contrast >= 3);
        }
    }
}
