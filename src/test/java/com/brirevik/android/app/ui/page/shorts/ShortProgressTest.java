package com.brirevik.android.app.ui.page.shorts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brirevik.android.app.R;

import com.brirevik.android.app.data.room.repository.BookDataSource;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.main.MainActivity;
import com.brirevik.android.app.ui.page.scene.dialog.ShortExitDialog;
import com.brirevik.android.app.ui.page.shorts.view.ShortRenderLayerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import app.analytics.event.OpenBookEvent;
import app.bookcopy.BookNavigator;
import backend.Backend;

/**
 * A story read on to its paywall and left is kept in the reading history as available, and opened
 * again from there the reader shows the story once more; a story left in a later chapter (through
 * the leaving dialog's close) opens again at that chapter, and one left part-way opens where it was
 * left, in scroll and in page mode.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShortProgressTest {

    @After
    public void tearDown() {
        Backend.reset();
    }

    @Test
    public void aStoryLeftInTheReaderOpensAgainFromTheHistory() {
        ShortActivity reader = ShortReaderTest.openReader("b2001", "sku2001", 2);
        ShortPaywallTest.atMask(reader);
        // The chapter change saved the reading history; the story stays available (status 1).
        assertTrue(StartSupport.waitFor(() -> BookDataSource.getInstance().findBookById("b2001") != null
                && BookDataSource.getInstance().findBookById("b2001").isOpenedReader(), 10000));
        assertTrue(BookDataSource.getInstance().findBookById("b2001").getBookStatus() == 1);
        reader.finish();

        // Opened again as the reading history opens a short story.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        OpenBookEvent event = new OpenBookEvent("b2001", "sku2001");
        event.setPurchased(true);
        event.setOffline(true);
        BookNavigator.openBook(main, event);
        Intent intent = StartSupport.waitForStarted(main, 5000);
        assertNotNull(intent);
        ShortActivity again = Robolectric.buildActivity(ShortActivity.class, intent).setup().get();
        boolean shown = StartSupport.waitFor(() -> ShortReaderTest.shownText(again).contains("Good evening, Anna"), 30000);
        assertTrue(ShortReaderTest.shownText(again), shown);
    }

    /** Scroll mode (the default): a story dragged on and left opens again with the same line at the top. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aStoryLeftPartWayInScrollModeOpensAgainWhereItWasLeft() {
        MainActivity main = ShortTabTest.openShortsTab(2);
        ActivityController<ShortActivity> first = ShortTabTest.openStory(main, "The Midnight Station");
        ShortActivity reader = first.get();
        assertTrue(StartSupport.waitFor(() -> ShortReaderTest.shownText(reader).startsWith("Ruth took the night shift"), 30000));
        RecyclerView list = reader.getBinding().readerVerticalView.findViewById(R.id.reader_scroll_view);
        assertTrue(StartSupport.waitFor(() -> {
            dragUp(list, 70);
            return StartSupport.waitFor(() -> !ShortReaderTest.shownText(reader).startsWith("Ruth took"), 1000);
        }, 20000));
        String top = ShortReaderTest.shownText(reader).split("\n")[0];
        leaveByTheLeavingDialog(reader);
        first.pause().stop().destroy();

        ShortActivity again = ShortTabTest.openStory(main, "The Midnight Station").get();
        assertTrue(top + " | " + ShortReaderTest.shownText(again), StartSupport.waitFor(() -> ShortReaderTest.shownText(again).startsWith(top), 30000));
    }

    /**
     * Page mode: a story left on page 2 through the leaving dialog opens again from the same Shorts tab on page 2 and
     * stays there once its loads have ended, the page drawn being the one the reader counts; a right tap goes on to page 3.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aStoryLeftOnPageTwoOpensAgainOnPageTwo() {
        MainActivity main = ShortTabTest.openShortsTab(1);
        ActivityController<ShortActivity> first = ShortTabTest.openStory(main, "The Midnight Station");
        ShortActivity reader = first.get();
        assertTrue(StartSupport.waitFor(() -> ShortReaderTest.firstLine(reader).startsWith("Ruth took"), 20000));
        View page = reader.getBinding().readerView;
        assertTrue(ShortReaderTest.turnedByATap(reader, page, page.getHeight() / 2f));
        String page2 = ShortReaderTest.firstLine(reader);
        leaveByTheLeavingDialog(reader);
        first.pause().stop().destroy();

        ShortActivity again = ShortTabTest.openStory(main, "The Midnight Station").get();
        boolean shown = StartSupport.waitFor(() -> page2.equals(ShortReaderTest.firstLine(again)), 30000);
        assertTrue(page2 + " | " + ShortReaderTest.firstLine(again), shown);
        // The chapter is loaded twice (the stored contents and the page list); whichever ends last, page 2 stays.
        boolean stays = !StartSupport.waitFor(() -> !page2.equals(ShortReaderTest.firstLine(again)), 8000);
        assertTrue(page2 + " | " + ShortReaderTest.firstLine(again), stays);
        assertEquals(1, drawnPage(again));
        assertEquals(1, again.getReaderManager().getPageIndex());
        View pageAgain = again.getBinding().readerView;
        assertTrue(ShortReaderTest.turnedByATap(again, pageAgain, pageAgain.getHeight() / 2f));
        assertEquals(2, drawnPage(again));
        assertEquals(2, again.getReaderManager().getPageIndex());
    }

    /** The index of the page the page-mode reader draws in its window. */
    private static int drawnPage(ShortActivity reader) {
        return ((ShortRenderLayerView) reader.getBinding().readerView.adapter.getCurrentView()).getPageMode().pageNumberValue();
    }

    /** The user leaves with back once the leaving offer has come in, and closes the leaving dialog: the reader closes. */
    static void leaveByTheLeavingDialog(ShortActivity reader) {
        assertTrue(StartSupport.waitFor(() -> reader.getReaderManager().hasSceneBookInfo(), 30000));
        reader.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShortExitDialog && ShadowDialog.getLatestDialog().isShowing());
        View close = ShadowDialog.getLatestDialog().findViewById(R.id.img_close);
        assertTrue(StartSupport.waitFor(() -> close.isShown() && close.getWidth() > 0, 5000));
        ShortReaderTest.tap(close, close.getWidth() / 2f, close.getHeight() / 2f);
        assertTrue(StartSupport.waitFor(reader::isFinishing, 5000));
    }

    /** A finger drags [view] up by [dy] px and rests before lifting, so the list does not fling. */
    private static void dragUp(View view, float dy) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() * 0.8f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y - dy * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, x, y - dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y - dy, 0));
    }

    @Test
    public void aStoryLeftInChapterThreeOpensAgainAtChapterThree() {
        ShortActivity reader = ShortReaderTest.openReader("b2004", "sku2004", 2);
        assertTrue(StartSupport.waitFor(() -> ShortReaderTest.shownText(reader).contains("Ruth took the night shift"), 30000));
        // Scrolled on in small drags until chapter 2 has left the screen and chapter 3 is read.
        RecyclerView list = reader.getBinding().readerVerticalView.findViewById(R.id.reader_scroll_view);
        boolean inThree = StartSupport.waitFor(() -> {
            String shown = ShortReaderTest.shownText(reader);
            if (!shown.contains("slow waltz") && shown.contains("The Lamps of the Harbour")) {
                return true;
            }
            dragUp(list, list.getHeight() / 6f);
            return false;
        }, 60000);
        assertTrue(ShortReaderTest.shownText(reader), inThree);
        // Left through the leaving dialog's close, which closes the reader and saves the chapter.
        leaveByTheLeavingDialog(reader);
        for (Intent i; (i = org.robolectric.Shadows.shadowOf(reader).getNextStartedActivity()) != null; ) {
            assertNotEquals("no reader opened again", ShortActivity.class.getName(), i.getComponent() == null ? null : i.getComponent().getClassName());
        }
        assertTrue(StartSupport.waitFor(() -> BookDataSource.getInstance().findBookById("b2004") != null
                && BookDataSource.getInstance().findBookById("b2004").getChapterNumber() == 3, 10000));

        // Opened again as the reading history opens a short story.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        OpenBookEvent event = new OpenBookEvent("b2004", "sku2004");
        event.setPurchased(true);
        event.setOffline(true);
        BookNavigator.openBook(main, event);
        Intent intent = StartSupport.waitForStarted(main, 5000);
        assertNotNull(intent);
        ShortActivity again = Robolectric.buildActivity(ShortActivity.class, intent).setup().get();
        boolean shown = StartSupport.waitFor(() -> ShortReaderTest.shownText(again).contains("The next night a man called the studio line"), 30000);
        assertTrue(ShortReaderTest.shownText(again), shown);
    }
}
