package com.brirevik.android.app.ui.page.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirevik.android.app.R;
import com.brirevik.android.app.common.util.ProgressDialogUtils;
import com.brirevik.android.app.data.room.entity.Book;
import com.brirevik.android.app.data.room.repository.BookDataSource;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.book.manager.BookManager;
import com.brirevik.android.app.ui.page.book.view.layer.UiLayer;
import com.brirevik.android.app.ui.page.book.widget.BatteryView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import android.content.Intent;

import com.brirevik.android.app.data.model.UnLockRequestBean;
import com.brirevik.android.app.data.network.ApiFactory;
import com.brirevik.android.app.data.network.api.ChapterService;
import com.brirevik.android.app.ui.page.scene.ChapterEndActivity;

import org.robolectric.Robolectric;

import app.bookcopy.ChapterFileStore;
import app.reader.config.ReaderSettings;
import app.page.buffer.PageBuffer;
import app.page.buffer.ParagraphBuf;
import backend.Backend;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/** Turning pages: a tap on the right side goes on into the next chapter (fetched), a swipe goes back. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PageTurnTest {

    @After
    public void tearDown() {
        Backend.reset();
    }

    /** A finger from (x0, y) to (x1, y) on the view, as fractions of its width; x0 == x1 is a tap. */
    static void drag(View view, float x0, float x1) {
        drag(view, x0, x1, 0.5f);
    }

    static void drag(View view, float x0, float x1, float yFraction) {
        drag(view, x0, x1, yFraction, 0);
    }

    /** As drag, the finger held still at x1 for holdMillis before it lifts. */
    static void drag(View view, float x0, float x1, float yFraction, long holdMillis) {
        float w = view.getWidth();
        float y = view.getHeight() * yFraction;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0 * w, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x0 * w + (x1 - x0) * w * i / 5, y, 0));
        }
        if (holdMillis > 0) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 84 + holdMillis, MotionEvent.ACTION_MOVE, x1 * w, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 + holdMillis, MotionEvent.ACTION_UP, x1 * w, y, 0));
    }

    /**
     * Taps on the right side, each once no loading shows (the reader holds taps under it), until done. The taps are
     * low on the page: a chapter's last page has the chapter-end card at its top, and a tap on the card opens its book.
     */
    public static boolean tapRightUntil(View page, BooleanSupplier done, long timeoutMillis) {
        return StartSupport.waitFor(() -> {
            if (!done.getAsBoolean() && !ProgressDialogUtils.isDialogShowing()) {
                drag(page, 0.9f, 0.9f, 0.9f);
                StartSupport.waitFor(() -> false, 500);
            }
            return done.getAsBoolean();
        }, timeoutMillis);
    }

    /** The reader's window as the screen shows it. */
    public static Bitmap screenshot(android.app.Activity book) {
        View root = book.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        return shot;
    }

    /** The pixels of the page's rect r (in the page's coordinates) that differ from the page's background (its left margin). */
    static int inkPixels(Bitmap shot, View page, Rect r) {
        int[] at = new int[2];
        page.getLocationInWindow(at);
        int background = shot.getPixel(at[0] + 2, at[1] + page.getHeight() / 2);
        int n = 0;
        for (int y = r.top; y < r.bottom; y++) {
            for (int x = r.left; x < r.right; x++) {
                n += shot.getPixel(at[0] + x, at[1] + y) == background ? 0 : 1;
            }
        }
        return n;
    }

    /** The current page's first paragraph's rect on the page. */
    static Rect firstParagraph(BookActivity book, View page) {
        for (ParagraphBuf p : book.bookManager.getCurrentPage().elementsValue()) {
            if (p.getType() == 0) {
                return new Rect(0, p.getExtraSpace(), page.getWidth(), p.getExtraSpace() + p.getContentRect().bottom);
            }
        }
        throw new AssertionError("no paragraph on " + book.bookManager.getCurrentPage().getAllText());
    }

    /** The current page's first paragraph is drawn on screen. */
    static void assertPageTextShown(BookActivity book, View page) {
        assertTrue("text drawn", inkPixels(screenshot(book), page, firstParagraph(book, page)) > 200);
    }

    /** The view's rect in the window. */
    public static Rect inWindow(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    /** The page's text shows on screen. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rightTapTurnsIntoNextChapterAndSwipeTurnsBack() throws Exception {
        BookActivity book = ReaderOpenTest.openBook("b1001", "sku1001", 1, false);
        BookManager m = book.bookManager;
        View page = book.findViewById(R.id.reader_view);
        assertTrue(StartSupport.waitFor(() -> m.findChapter(1) != null && ChapterFileStore.hasChapterFile("sku1001", 1, 0)
                && page.getWidth() > 0 && book.getBinding().readerView.isInitialized(), 40000));
        // The chapter's three lines are three paragraphs.
        List<String> paragraphs = new ArrayList<>();
        for (PageBuffer p : m.loadChapterBuffer(m.findChapter(1)).getPageList()) {
            for (ParagraphBuf b : p.elementsValue()) {
                paragraphs.add(b.getAllText());
            }
        }
        assertTrue(paragraphs.toString(), paragraphs.contains("The boat left her on the rocks at dawn."));
        assertPageTextShown(book, page);

        assertTrue("on chapter " + m.getChapterNumber(), tapRightUntil(page, () -> m.getChapterNumber() == 2
                && ChapterFileStore.hasChapterFile("sku1001", 2, 0), 40000));
        // The loading shown while the chapter was fetched closes once it is laid out (not at its 30 s timeout).
        assertTrue("loading closed", StartSupport.waitFor(() -> !ProgressDialogUtils.isDialogShowing(), 3000));
        // The chapter reached fetches its chapter-end card: the books the stand-in recommends.
        assertTrue("chapter-end card", StartSupport.waitFor(() -> m.getSceneBookMap().get(2) != null
                && !m.getSceneBookMap().get(2).getBookInfoList().isEmpty(), 10000));
        drag(page, 0.1f, 0.9f);
        // The host draws no frames by itself; the page turn animates as the view is drawn.
        Canvas frame = new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888));
        assertTrue("back on chapter 1", StartSupport.waitFor(() -> {
            page.draw(frame);
            return m.getChapterNumber() == 1;
        }, 10000));
    }

    /** A book opened with curl mode saved: the curl view is over the page and a side tap turns it; the page's text shows. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void savedCurlModeSideTapTurnsPage() throws Exception {
        BookActivity book = ReaderOpenTest.openBook("b1001", "sku1001", 1, false, () -> ReaderSettings.setFlipMode(0));
        BookManager m = book.bookManager;
        View page = book.findViewById(R.id.reader_view);
        assertTrue("curl view and page ready", StartSupport.waitFor(() -> book.getBinding().simulationRoot.getChildCount() == 1
                && ChapterFileStore.hasChapterFile("sku1001", 1, 0) && page.getWidth() > 0
                && book.getBinding().readerView.isInitialized(), 40000));
        assertTrue("on chapter " + m.getChapterNumber(), tapRightUntil(page, () -> m.getChapterNumber() == 2
                && !ProgressDialogUtils.isDialogShowing(), 40000));
        assertPageTextShown(book, page);
    }

    @Test
    public void openingAtLockedChapterShowsItsLockPage() throws Exception {
        BookActivity book = ReaderOpenTest.openBook("b1001", "sku1001", 3, false);
        BookManager m = book.bookManager;
        assertTrue("at chapter " + m.getChapterNumber(), StartSupport.waitFor(() -> m.getChapters() != null
                && m.getChapterNumber() == 3 && m.getCurrentPage() != null, 40000));
        StartSupport.waitFor(() -> false, 3000);
        // The chapter stays on screen as its lock page: one page, its free preview without the locked text.
        assertEquals(3, m.getChapterNumber());
        assertFalse(m.getChapters().get(2).canRead());
        assertEquals(1, m.getSection(3).getPageList().size());
        assertTrue(m.getCurrentPage().getAllText().contains("ship that never came"));
        assertFalse(m.getCurrentPage().getAllText().contains("read it twice"));
    }

    /** The book's last chapter (3, paid) unlocked by a watched ad, as the reader asks the stand-in. */
    private static void unlockLastChapterByAd() {
        UnLockRequestBean r = new UnLockRequestBean();
        r.setBookSkuId("sku1003");
        r.setStartOrder(3);
        r.setCount(1);
        ChapterService s = ApiFactory.getInstance().create(ChapterService.class);
        try {
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (x, c) -> s.chapterUnlock(r, 3, c));
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void turningPastTheBooksLastPageOpensTheBookEnd() throws Exception {
        BookActivity book = ReaderOpenTest.openBook("b1003", "sku1003", 2, false, PageTurnTest::unlockLastChapterByAd);
        BookManager m = book.bookManager;
        View page = book.findViewById(R.id.reader_view);
        assertTrue(StartSupport.waitFor(() -> ChapterFileStore.hasChapterFile("sku1003", 2, 0) && m.getCurrentPage() != null
                && book.getBinding().readerView.isInitialized() && page.getWidth() > 0, 40000));
        assertTrue("on chapter " + m.getChapterNumber(), tapRightUntil(page, () -> m.getChapterNumber() == 3, 40000));
        // The chapter unlocked before the book opened shows its text, not its lock page.
        assertTrue(StartSupport.visibleTexts(book).toString(), StartSupport.waitFor(() -> m.getCurrentPage() != null
                && m.getCurrentPage().getAllText().contains("The key was hidden") && !StartSupport.visibleTexts(book).contains("Unlock"), 10000));
        // The last chapter reached loads the end-of-book recommendations.
        assertTrue(StartSupport.waitFor(() -> m.hasPendingSceneBook() && !ProgressDialogUtils.isDialogShowing(), 40000));
        // What the main screen started before (its notification permission request) is not the reader's.
        while (org.robolectric.Shadows.shadowOf(book).getNextStartedActivity() != null) { }
        Intent next = null;
        // Taps at the page's bottom, off the chapter-end card at the top of the chapter's last page.
        for (int i = 0; i < 6 && next == null; i++) {
            drag(page, 0.9f, 0.9f, 0.9f);
            next = StartSupport.waitForStarted(book, 500);
        }
        assertEquals(ChapterEndActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
        ChapterEndActivity end = Robolectric.buildActivity(ChapterEndActivity.class, next).setup().get();
        assertTrue(StartSupport.visibleTexts(end).toString(), StartSupport.waitFor(
                () -> StartSupport.visibleTexts(end).contains("The Lighthouse Keeper"), 5000));
        // Its add-to-shelf stores the book recommended on the shelf.
        end.findViewById(R.id.ce_img_add).performClick();
        assertTrue(StartSupport.waitFor(() -> {
            Book b = BookDataSource.getInstance().findBookById("b1001");
            return b != null && b.isAddBookShelf();
        }, 5000));
    }

    /** The chapter-end card shown under view, or null. */
    private static View chapterEndCard(View view) {
        if (view instanceof UiLayer) {
            View card = ((UiLayer) view).getBinding().chapterEndElement;
            return card.isShown() ? card : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = chapterEndCard(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Page mode: the books recommended for the chapter, arriving after its layout, add its last page: the chapter-end card, showing other books than the one read. */
    @Test
    public void chapterEndCardShowsOtherBooksAtTheChaptersEnd() throws Exception {
        BookActivity book = ReaderOpenTest.openBook("b1001", "sku1001", 1, false);
        BookManager m = book.bookManager;
        View page = book.findViewById(R.id.reader_view);
        assertTrue(StartSupport.waitFor(() -> m.getCurrentSection() != null && page.getWidth() > 0
                && book.getBinding().readerView.isInitialized() && m.getSceneBookMap().get(1) != null, 40000));
        String title = m.getSceneBookMap().get(1).getBookInfoList().get(0).getTitle();
        for (Object info : m.getSceneBookMap().get(1).getBookInfoList()) {
            assertFalse(title, "sku1001".equals(((com.brirevik.android.app.data.model.SceneBookBean.SceneBookInfo) info).getBookSkuId()));
        }
        assertTrue("page " + m.getPageIndex(), tapRightUntil(page, () -> m.getCurrentPage() != null
                && m.getCurrentPage().getPageIndex() == 115, 20000));
        assertEquals(1, m.getChapterNumber());
        View card = chapterEndCard(page);
        int[] at = new int[2];
        card.getLocationInWindow(at);
        View root = book.getWindow().getDecorView();
        assertTrue(at[0] + "," + at[1] + " " + card.getWidth() + "x" + card.getHeight(), card.getWidth() > 0 && card.getHeight() > 0
                && at[0] >= 0 && at[0] + card.getWidth() <= root.getWidth());
        assertTrue(StartSupport.visibleTexts(book).toString(), StartSupport.visibleTexts(book).contains(title));
    }

    /** The window rect of a chapter-end card's add button under view that lies within the page rect, or null. */
    private static Rect addShown(View view, Rect page) {
        if (view instanceof UiLayer) {
            View card = ((UiLayer) view).getBinding().chapterEndElement;
            Rect r = card.isShown() ? inWindow(card.findViewById(R.id.chapter_end_add)) : null;
            return r != null && page.contains(r) ? r : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Rect found = addShown(((ViewGroup) view).getChildAt(i), page);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The chapter-end card's "Add to library", tapped on the page where the window shows it, puts the recommended book on the shelf. */
    @Test
    public void chapterEndCardAddPutsTheBookOnTheShelf() throws Exception {
        BookActivity book = ReaderOpenTest.openBook("b1001", "sku1001", 1, false);
        BookManager m = book.bookManager;
        View page = book.findViewById(R.id.reader_view);
        assertTrue(StartSupport.waitFor(() -> m.getCurrentSection() != null && page.getWidth() > 0
                && book.getBinding().readerView.isInitialized() && m.getSceneBookMap().get(1) != null, 40000));
        String id = m.getSceneBookMap().get(1).getBookInfoList().get(0).getBookId();
        assertTrue("page " + m.getPageIndex(), tapRightUntil(page, () -> m.getCurrentPage() != null
                && m.getCurrentPage().getPageIndex() == 115 && chapterEndCard(page) != null, 20000));
        Rect at = inWindow(page);
        Rect[] shown = new Rect[1];
        // The card's add is shown on the page, within it, once the turn has settled.
        assertTrue(String.valueOf(shown[0]), StartSupport.waitFor(() -> {
            shown[0] = addShown(page, at);
            return shown[0] != null && shown[0].width() > 40 && shown[0].height() > 20;
        }, 5000));
        Rect add = shown[0];
        long t = SystemClock.uptimeMillis();
        float x = add.centerX() - at.left;
        float y = add.centerY() - at.top;
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(StartSupport.waitFor(() -> {
            Book b = BookDataSource.getInstance().findBookById(id);
            return b != null && b.isAddBookShelf();
        }, 5000));
        assertEquals(115, m.getCurrentPage().getPageIndex());
    }

    /** The page layer under view whose footer shows pageText. */
    static UiLayer layerShowing(View view, String pageText) {
        if (view instanceof UiLayer) {
            TextView number = view.findViewById(R.id.page_number);
            return pageText.equals(number.getText().toString()) ? (UiLayer) view : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            UiLayer found = layerShowing(((ViewGroup) view).getChildAt(i), pageText);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * A chapter of three pages (font 40) and its chapter-end card numbers them in the footer; a right tap shows page 2, whose
     * header has the chapter's title and footer the time and battery level; a left tap goes back.
     * On screen: its header at the page's top, its footer's views within the window at the page's bottom.
     */
    @Test
    public void rightTapTurnsWithinChapterAndLeftTapBack() throws Exception {
        BookActivity book = ReaderOpenTest.openBook("b1001", "sku1001", 1, false, () -> {
            ReaderSettings.setFontSize(40);
            // The battery state the system keeps as a sticky broadcast.
            RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 50));
        });
        BookManager m = book.bookManager;
        View page = book.findViewById(R.id.reader_view);
        assertTrue(StartSupport.waitFor(() -> m.getCurrentSection() != null && m.getCurrentSection().getPageList().size() == 4
                && page.getWidth() > 0 && book.getBinding().readerView.isInitialized() && !ProgressDialogUtils.isDialogShowing()
                && StartSupport.visibleTexts(book).contains("1/4"), 40000));
        drag(page, 0.9f, 0.9f);
        assertTrue("page " + m.getPageIndex(), StartSupport.waitFor(() -> StartSupport.visibleTexts(book).contains("2/4"), 5000));
        UiLayer shown = layerShowing(page, "2/4");
        assertEquals("Chapter 1 The Island", ((TextView) shown.getBinding().headerView.findViewById(R.id.title)).getText().toString());
        String time = ((TextView) shown.getBinding().footerView.findViewById(R.id.time)).getText().toString();
        assertTrue(time, time.matches("([01]\\d|2[0-3]):[0-5]\\d"));
        assertEquals(80f, ((BatteryView) shown.getBinding().footerView.findViewById(R.id.battery)).getProgress(), 0f);
        Rect window = inWindow(book.getWindow().getDecorView());
        Rect pageRect = inWindow(page);
        assertEquals(pageRect.top, inWindow(shown.getBinding().headerView).top);
        for (int id : new int[] {R.id.page_number, R.id.time, R.id.battery}) {
            Rect r = inWindow(shown.getBinding().footerView.findViewById(id));
            assertTrue(r + " in " + window, !r.isEmpty() && window.contains(r) && r.top > pageRect.centerY());
        }
        assertEquals(1, m.getChapterNumber());
        drag(page, 0.1f, 0.1f);
        assertTrue("page " + m.getPageIndex(), StartSupport.waitFor(() -> m.getPageIndex() == 0
                && StartSupport.visibleTexts(book).contains("1/4"), 5000));
    }

    /** The window drawn (the motion layout moves as it is drawn) until done, then for half a second more. */
    static boolean drawUntil(BookActivity book, BooleanSupplier done) {
        View root = book.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        boolean ok = StartSupport.waitFor(() -> {
            root.draw(frame);
            return done.getAsBoolean();
        }, 5000);
        StartSupport.waitFor(() -> {
            root.draw(frame);
            return false;
        }, 500);
        return ok;
    }

    /** The bottom banner stands opaque in its place, its close mark within the window. */
    static void assertBannerInPlace(BookActivity book, String after) {
        View bottom = book.findViewById(R.id.bottom_advert);
        Rect close = inWindow(bottom.findViewById(R.id.iv_advert_close));
        assertTrue(after + ": alpha " + bottom.getAlpha() + ", " + bottom.getTranslationY() + " px down, close mark " + close,
                bottom.getAlpha() == 1f && bottom.getTranslationY() == 0f && inWindow(book.getWindow().getDecorView()).contains(close));
    }

    /** Slide mode: a swipe forward, one back and a short one that springs back each leave the bottom banner in its place. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void swipesLeaveTheBottomBannerInPlace() throws Exception {
        BookActivity book = ReaderOpenTest.openBook("b1003", "sku1003", 1, false);
        BookManager m = book.bookManager;
        View page = book.findViewById(R.id.reader_view);
        assertTrue(StartSupport.waitFor(() -> m.getCurrentSection() != null && page.getWidth() > 0 && book.getBinding().readerView.isInitialized()
                && !ProgressDialogUtils.isDialogShowing() && book.findViewById(R.id.iv_advert_close) != null, 40000));
        assertBannerInPlace(book, "opened");
        drag(page, 0.85f, 0.15f);
        assertTrue("page " + m.getPageIndex(), drawUntil(book, () -> m.getPageIndex() == 1));
        assertBannerInPlace(book, "swipe forward");
        drag(page, 0.15f, 0.85f);
        assertTrue("page " + m.getPageIndex(), drawUntil(book, () -> m.getPageIndex() == 0));
        assertBannerInPlace(book, "swipe back");
        // A short swipe held before the finger lifts: the page springs back.
        drag(page, 0.85f, 0.65f, 0.5f, 300);
        drawUntil(book, () -> false);
        assertEquals(0, m.getPageIndex());
        assertBannerInPlace(book, "spring-back");
    }
}
