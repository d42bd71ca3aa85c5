package com.brirevik.android.app.ui.page.book;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.brirevik.android.app.R;
import com.brirevik.android.app.application.Initializer;
import com.brirevik.android.app.application.viewmodel.MyAppViewModel;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.book.manager.BookManager;
import com.brirevik.android.app.ui.page.book.widget.dialog.ChapterUnlockDialog;
import com.brirevik.android.app.ui.page.web.H5PayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.Backend;
import backend.WebRoutes;

/** The split_chapter experiment's test group: turning into a paid chapter opens the unlock dialog, a free one does not. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UnlockDialogTest {

    @After
    public void tearDown() {
        Backend.reset();
    }

    /** Book b1001 opened at chapter 1 by a user of the split_chapter experiment's test group. */
    private static BookActivity openInTestGroup() throws Exception {
        WebRoutes.GROUPS.put("split_chapter", Initializer.TEST_GROUP);
        return ReaderOpenTest.openBook("b1001", "sku1001", 1, false,
                () -> assertTrue(StartSupport.waitFor(Initializer::getSplitGroupIndex, 10000)));
    }

    /** Opening the book at its free chapter 1 shows the chapter's text and no unlock dialog. */
    @Test
    public void openingTheBookAtAFreeChapterShowsItsTextAndNoDialog() throws Exception {
        BookActivity book = openInTestGroup();
        BookManager m = book.bookManager;
        assertTrue(StartSupport.waitFor(() -> m.getCurrentPage() != null
                && m.getCurrentPage().getAllText().contains("The lighthouse stood white against the grey sky")
                && StartSupport.visibleTexts(book).contains("Chapter 1 The Island"), 40000));
        StartSupport.waitFor(() -> false, 3000);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.getClass().getName(), d instanceof ChapterUnlockDialog && d.isShowing());
        }
    }

    /**
     * The dialog shows the chapter's price and the balance; with 0 coins the recharge page opens, and with
     * coins redeemed its unlock pays for the chapter, which the reader then shows.
     */
    @Test
    public void turningIntoAPaidChapterOpensTheDialogWithPriceAndItsUnlockWorks() throws Exception {
        BookActivity book = openInTestGroup();
        BookManager m = book.bookManager;
        assertTrue(StartSupport.waitFor(() -> m.getChapters() != null && m.getChapters().size() == 4
                && book.getBinding().readerView.isInitialized(), 20000));
        book.onChapterJump(3);
        Dialog[] d = new Dialog[1];
        // The dialog opens with the turn; the daily bonus dialog may show after it.
        assertTrue(StartSupport.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(x -> x instanceof ChapterUnlockDialog
                && x.isShowing() && (d[0] = x) != null) && PaidChapterTest.texts(d[0].getWindow().getDecorView()).containsAll(List.of("20", "0")), 20000));
        assertTrue("recharge", StartSupport.waitFor(() -> {
            Intent next = shadowOf(book).getNextStartedActivity();
            return next != null && H5PayActivity.class.getName().equals(next.getComponent().getClassName());
        }, 10000));
        // 100 coins redeemed: the dialog's unlock pays 20 and the reader shows chapter 3.
        MyAppViewModel vm = PaidChapterTest.redeemHundredCoins();
        assertTrue(StartSupport.waitFor(() -> PaidChapterTest.texts(d[0].getWindow().getDecorView()).contains("100"), 10000));
        d[0].findViewById(R.id.chapter_unlock).performClick();
        assertTrue("paid 20", StartSupport.waitFor(() -> {
            vm.asyncGetWalletBalance();
            return StartSupport.waitFor(() -> !d[0].isShowing() && vm.getWalletInfo().getBalance() == 80, 1000);
        }, 20000));
        assertTrue("unlocked", StartSupport.waitFor(() -> m.getChapters().get(2).canRead(), 10000));
        // The chapter's text shows in place of its lock panel.
        assertTrue(StartSupport.waitFor(() -> m.getCurrentPage() != null && m.getCurrentPage().getAllText().contains("read it twice")
                && ReaderOpenTest.shown(book.getBinding().readerView, R.id.chapter_unlock) == null, 20000));
    }
}
