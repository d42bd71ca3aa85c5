package com.brirevik.android.app.ui.page.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.brirevik.android.app.R;
import com.brirevik.android.app.data.room.entity.Book;
import com.brirevik.android.app.data.room.repository.BookDataSource;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.book.manager.BookManager;
import com.brirevik.android.app.ui.page.scene.ChapterEndActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import backend.Backend;

/** A chapter's end recommends a book that can be put on the shelf; the book's end opens ChapterEndActivity. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BookEndTest {

    @After
    public void tearDown() {
        Backend.reset();
    }

    @Test
    public void chapterEndRecommendsABookAndTheBookEndOpensChapterEnd() throws Exception {
        BookActivity book = ReaderOpenTest.openBook("b1002", "sku1002", 1, false);
        BookManager m = book.bookManager;
        View page = book.findViewById(R.id.reader_view);
        assertTrue(StartSupport.waitFor(() -> m.getChapters() != null && book.getBinding().readerView.isInitialized()
                && !m.getSceneBookMap().isEmpty(), 20000));
        System.out.println("DEBUG scenes " + m.getSceneBookMap().keySet() + " " + StartSupport.visibleTexts(book));
        View add = book.findViewById(R.id.chapter_end_add);
        assertTrue(StartSupport.waitFor(add::isShown, 5000));
        String sku = m.getSceneBookMap().values().iterator().next().getBookInfoList().get(0).getBookSkuId();
        add.performClick();
        assertTrue("put on the shelf", StartSupport.waitFor(() -> {
            Book b = BookDataSource.getInstance().findBookBySkuId(sku);
            return b != null && b.isAddBookShelf();
        }, 10000));

        // The last chapter (locked): turning on from it opens the book's end.
        for (int i = 0; i < 4 && m.getChapterNumber() < 3; i++) {
            PageTurnTest.drag(page, 0.9f, 0.9f);
            StartSupport.waitFor(() -> false, 800);
        }
        assertEquals(3, m.getChapterNumber());
        StartSupport.waitFor(() -> false, 1500);
        PageTurnTest.drag(page, 0.9f, 0.9f);
        Intent end = StartSupport.waitForStarted(book, 10000);
        assertNotNull("the book's end is opened", end);
        assertEquals(ChapterEndActivity.class.getName(), end.getComponent().getClassName());
    }
}
