package com.brirevik.android.app.ui.page.book;

import static org.junit.Assert.assertTrue;

import com.brirevik.android.app.data.model.BookDetailBundle;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.book.widget.dialog.BookRemovedDialog;
import com.brirevik.android.app.ui.page.bookstore.StoreSupport;
import com.brirevik.android.app.ui.page.bookstore.bookdetail.BookDetailActivity;
import com.brirevik.android.app.ui.page.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import backend.Backend;

/** The reader's notices: a book the stand-in no longer has is announced as removed. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NoticesTest {

    @After
    public void tearDown() {
        Backend.reset();
    }

    @Test
    public void bookNoLongerServedShowsTheRemovedNotice() throws Exception {
        MainActivity main = StoreSupport.startMain();
        BookDetailBundle bundle = new BookDetailBundle();
        bundle.setBookId("b1999");
        bundle.setSkuId("sku1999");
        BookDetailActivity.start(main, bundle, null, false);
        BookDetailActivity detail = StoreSupport.open(BookDetailActivity.class, StartSupport.waitForStarted(main, 5000));
        assertTrue(StartSupport.waitFor(() -> PaidChapterTest.fragment(detail, BookRemovedDialog.class) != null, 10000));
        BookRemovedDialog notice = PaidChapterTest.fragment(detail, BookRemovedDialog.class);
        assertTrue(PaidChapterTest.texts(notice.getView()).stream().anyMatch(t -> t.startsWith("This book has been removed.")));
    }
}
