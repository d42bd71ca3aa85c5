package com.brirevik.android.app.ui.page.bookstore.bookdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brirevik.android.app.data.room.entity.Book;
import com.brirevik.android.app.data.room.repository.BookDataSource;
import com.brirevik.android.app.databinding.ActivityBookDetailBinding;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.book.BookActivity;
import com.brirevik.android.app.ui.page.book.ChapterListActivity;
import com.brirevik.android.app.ui.page.bookstore.StoreSupport;
import com.brirevik.android.app.ui.page.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

import backend.Backend;

/** Book detail from a bookstore shelf: the book's facts, add to shelf, read, contents. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BookDetailTest {

    @After
    public void tearDown() {
        Backend.reset();
    }

    @Test
    public void detailShowsTheBookAddsToShelfAndOpensReaderAndContents() {
        MainActivity main = StoreSupport.startMain();
        assertTrue(StoreSupport.waitForText(main, "Orchard of Stars"));
        BookDetailActivity detail = StoreSupport.open(BookDetailActivity.class, StoreSupport.clickText(main, "Orchard of Stars"));
        assertTrue(StartSupport.visibleTexts(detail).toString(), StartSupport.waitFor(() -> {
            List<String> texts = StartSupport.visibleTexts(detail);
            return texts.contains("Teo Brandt") && texts.contains("Romance") && texts.toString().contains("3")
                    && texts.contains("The Lighthouse Keeper");
        }, 20000));

        ActivityBookDetailBinding binding = detail.getBinding();
        binding.imgAdd.performClick();
        assertTrue("stored on the shelf", StartSupport.waitFor(() -> {
            Book book = BookDataSource.getInstance().findBookById("b1002");
            return book != null && book.isAddBookShelf();
        }, 5000));

        binding.tvReadNow.performClick();
        Intent reader = StartSupport.waitForStarted(detail, 5000);
        assertEquals(BookActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("sku1002", reader.getStringExtra(BookActivity.BOOK_SKU_ID_KEY));

        binding.chapterInfoLayout.performClick();
        Intent contents = StartSupport.waitForStarted(detail, 5000);
        assertEquals(ChapterListActivity.class.getName(), contents.getComponent().getClassName());
    }
}
