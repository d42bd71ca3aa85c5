package com.brirevik.android.app.ui.page.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import com.brirevik.android.app.R;
import com.brirevik.android.app.common.util.ProgressDialogUtils;

import com.brirevik.android.app.data.room.AppDatabase;
import com.brirevik.android.app.data.room.entity.Book;
import com.brirevik.android.app.data.room.repository.BookDataSource;
import com.brirevik.android.app.data.room.repository.ReadingSplitRepository;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.book.manager.BookManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;

import app.reader.config.ReaderSettings;
import backend.Backend;

/** Progress: the chapter read is stored with the book, and the book opened again resumes there; reading time is recorded. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ReadingProgressTest {

    @After
    public void tearDown() {
        Backend.reset();
    }

    @Test
    public void reopenedBookResumesAtTheChapterLastRead() throws Exception {
        // Chapter 2 picked (as the contents do): the reader opens there and stores it.
        BookActivity reader = ReaderOpenTest.openBook("b1001", "sku1001", 2, false);
        assertTrue("chapter 2 stored as the place read", StartSupport.waitFor(() -> {
            Book b = BookDataSource.getInstance().findBookBySkuId("sku1001");
            return b != null && b.getChapterNumber() == 2;
        }, 20000));
        // 100 seconds read: the reading time is recorded, and the splits are counted by their rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
        ReadingSplitRepository splits = ReadingSplitRepository.Companion.getInstance();
        AppDatabase db = AppDatabase.Companion.getInstance();
        assertTrue(StartSupport.waitFor(() -> db.readingSplitDao().getTotalReadingTime(splits.getDeviceId()) >= 100, 5000));
        try (Cursor rows = db.query("SELECT COUNT(*) FROM readingSplitTime WHERE userId = ?", new Object[]{splits.getDeviceId()})) {
            assertTrue(rows.moveToFirst() && rows.getInt(0) > 0);
            assertEquals(rows.getInt(0), splits.countReadingSplits());
        }

        // Opened again the usual way (last place read): the reader is asked for chapter 2.
        BookActivity.launchBookActivity(reader, "b1001", "sku1001");
        Intent again = StartSupport.waitForStarted(reader, 10000);
        assertNotNull(again);
        assertEquals(2, again.getIntExtra("chapterNumber", 0));
    }

    /** A shelf book handed on in a parcel (as an intent's extra) keeps its user, place read, flags and shelf state. */
    @Test
    public void bookInAParcelKeepsItsProgressAndShelfState() {
        Book book = new Book("b1001", "sku1001", "", null, "The Lighthouse Keeper", Book.ONLINE_TEXT_BOOK);
        book.setUserId("u7");
        book.setChapterNumber(3);
        book.setOffsetForChapter(120);
        book.addFlag(Book.FLAG_OFFLINE);
        book.setAddBookShelf(true);
        android.os.Parcel parcel = android.os.Parcel.obtain();
        book.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Book back = Book.CREATOR.createFromParcel(parcel);
        assertTrue(back.toString(), "u7".equals(back.getUserId()) && back.getChapterNumber() == 3 && back.getOffsetForChapter() == 120
                && back.hasOfflineBadge() && back.isAddBookShelf() && parcel.dataAvail() == 0);
    }

    /** Page 2 of chapter 1 (font 40, three pages and the chapter-end card) read and the reader left: the book opened again shows page 2, and keeps it when laid out again. */
    @Test
    public void reopenedBookResumesAtThePageLastRead() throws Exception {
        ActivityController<BookActivity> c = ReaderOpenTest.openReader("b1001", "sku1001", 1, false, () -> ReaderSettings.setFontSize(40));
        BookActivity reader = c.get();
        View page = reader.findViewById(R.id.reader_view);
        assertTrue(StartSupport.waitFor(() -> page.getWidth() > 0 && reader.getBinding().readerView.isInitialized()
                && !ProgressDialogUtils.isDialogShowing() && StartSupport.visibleTexts(reader).contains("1/4"), 20000));
        PageTurnTest.drag(page, 0.9f, 0.9f);
        assertTrue(StartSupport.waitFor(() -> StartSupport.visibleTexts(reader).contains("2/4"), 5000));
        reader.finish();
        c.pause().stop().destroy();

        // Opened again the usual way (last place read): the reader shows page 2.
        BookActivity.launchBookActivity(reader, "b1001", "sku1001");
        Intent again = StartSupport.waitForStarted(reader, 10000);
        assertNotNull(again);
        assertTrue("page 2's start stored", again.getIntExtra("offset", 0) > 0);
        BookActivity reopened = Robolectric.buildActivity(BookActivity.class, again).setup().get();
        BookManager m = reopened.bookManager;
        assertTrue("page " + m.getPageIndex(), StartSupport.waitFor(() -> reopened.getBinding().readerView.isInitialized()
                && !ProgressDialogUtils.isDialogShowing() && m.getPageIndex() == 1
                && StartSupport.visibleTexts(reopened).contains("2/4"), 20000));
        // The layouts after the opening (the next chapter fetched ahead) leave it there.
        StartSupport.waitFor(() -> false, 1000);
        assertEquals(1, m.getPageIndex());
        // Laid out again at the page read (as after a refused chapter unlock): page 2 stays.
        reopened.getViewModel().reloadChapter();
        StartSupport.waitFor(() -> false, 5000);
        assertEquals(1, m.getPageIndex());
        assertTrue(StartSupport.visibleTexts(reopened).contains("2/4"));
    }
}
