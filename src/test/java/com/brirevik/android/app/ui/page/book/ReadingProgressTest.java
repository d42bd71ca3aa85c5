package com.brirevik.android.app.ui.page.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.brirevik.android.app.data.room.entity.Book;
import com.brirevik.android.app.data.room.repository.BookDataSource;
import com.brirevik.android.app.data.room.repository.ReadingSplitRepository;
import com.brirevik.android.app.start.StartSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;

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
        // 100 seconds read: the reading time is recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
        assertTrue(StartSupport.waitFor(() -> ReadingSplitRepository.Companion.getInstance().countReadingSplits() >= 100, 5000));

        // Opened again the usual way (last place read): the reader is asked for chapter 2.
        BookActivity.launchBookActivity(reader, "b1001", "sku1001");
        Intent again = StartSupport.waitForStarted(reader, 10000);
        assertNotNull(again);
        assertEquals(2, again.getIntExtra("chapterNumber", 0));
    }
}
