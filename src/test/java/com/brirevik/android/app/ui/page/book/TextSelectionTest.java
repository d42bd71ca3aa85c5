/*
 * Drives the book reader under Robolectric to check two paragraph features: a long press that
 * selects a paragraph and offers a comment on it, and a bubble showing a paragraph's comment
 * count. The first test opens book b1001 and waits for its page. It then holds a finger on the
 * first type-0 paragraph and checks three things: the selection dialog, the painted selection
 * colour, and the draft that the Comment button opens. The second test uses
 * commentOnFirstParagraph to post two comments before the book opens, then walks the view tree
 * with bubbles to find a single bubble reading "2".
 */
package com.brirevik.android.app.ui.page.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brirevik.android.app.R;
import com.brirevik.android.app.common.util.ProgressDialogUtils;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.book.manager.BookManager;
import com.brirevik.android.app.ui.page.book.widget.dialog.DrawLineDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import android.view.ViewGroup;

import com.brirevik.android.app.data.model.CommentPostBean;
import com.brirevik.android.app.data.network.ApiFactory;
import com.brirevik.android.app.data.network.api.CommentService;
import com.brirevik.android.app.ui.page.book.widget.BubbleView;

import java.util.ArrayList;
import java.util.List;

import app.book.advert.ReaderPaint;
import app.bookcopy.ChapterDecryptor;
import app.bookcopy.ChapterFileStore;
import app.page.buffer.ParagraphBuf;
import backend.Backend;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import com.brirevik.android.app.ui.page.comment.dialog.CommentWriteDialog;
import org.robolectric.shadows.ShadowDialog;

/** A long press on a paragraph selects it and offers to comment on it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TextSelectionTest {

    @After
    public void tearDown() {
        // Runs after every test, so each test starts from a reset backend.
        Backend.reset();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void longPressSelectsParagraphAndOffersAComment() throws Exception {
        BookActivity book = ReaderOpenTest.openBook("b1001", "sku1001", 1, false);
        BookManager m = book.bookManager;
        View page = book.findViewById(R.id.reader_view);
        // Waits up to 20 s for all conditions at once: the chapter file stored, a current page,
        // the reader view initialized and laid out, and no progress dialog. A press before then
        // could land on a page still loading.
        assertTrue(StartSupport.waitFor(() -> ChapterFileStore.hasChapterFile("sku1001", 1, 0) && m.getCurrentPage() != null
                && book.getBinding().readerView.isInitialized() && page.getWidth() > 0 && !ProgressDialogUtils.isDialogShowing(), 20000));
        // Keeps the first paragraph of type 0; the null check stops later matches from replacing
        // it.
        ParagraphBuf first = null;
        for (ParagraphBuf p : m.getCurrentPage().elementsValue()) {
            if (first == null && p.getType() == 0) {
                first = p;
            }
        }
        assertNotNull(first);
        // The press's y is the paragraph's extra space plus half its content rect's bottom. For
        // example, extra space 40 and bottom 200 give y = 140; x is the page's centre.
        float y = first.getExtraSpace() + first.getContentRect().bottom / 2f;
        long t = SystemClock.uptimeMillis();
        // Only a down event is sent, with no up, so the finger stays held on the paragraph.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, page.getWidth() / 2f, y, 0));
        // A one-element array lets the lambda below store the dialog it finds, since a lambda
        // can't assign a local variable.
        DrawLineDialog[] dialog = new DrawLineDialog[1];
        assertTrue("the selection shows", StartSupport.waitFor(() -> {
            for (Fragment f : book.getSupportFragmentManager().getFragments()) {
                // A dialog counts only once its view exists, because the comment button is read
                // from that view.
                if (f instanceof DrawLineDialog && f.getView() != null) {
                    dialog[0] = (DrawLineDialog) f;
                }
            }
            return dialog[0] != null;
        }, 5000));
        // The selection is seen on the page: the paragraph is painted in the selection's colour.
        Bitmap shot = PageTurnTest.screenshot(book);
        Rect at = PageTurnTest.inWindow(page);
        Rect band = PageTurnTest.firstParagraph(book, page);
        int selected = 0;
        // Counts the pixels in the first paragraph's band, shifted by the page's offset in the
        // window, that equal the press paint's colour.
        for (int py = band.top; py < band.bottom; py++) {
            for (int px = band.left; px < band.right; px++) {
                selected += shot.getPixel(at.left + px, at.top + py) == ReaderPaint.getInstance().getPressPaint().getColor() ? 1 : 0;
            }
        }
        // More than a quarter of the band must carry that colour; a 1000×100 band needs over
        // 25,000 matching pixels.
        assertTrue("selected pixels " + selected, selected > band.width() * band.height() / 4);
        TextView comment = dialog[0].getView().findViewById(R.id.text_comment);
        assertTrue(comment.isShown());
        assertEquals("Comment", comment.getText().toString());
        // Comment opens the comment box on the selected paragraph.
        comment.performClick();
        assertTrue(StartSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommentWriteDialog
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
        // The comment box's draft must equal the selected paragraph's purchase id.
        assertEquals(first.getPurchaseId(), ((CommentWriteDialog) ShadowDialog.getLatestDialog()).getDraftText());
    }

    /** A comment on the book's first chapter's first paragraph, posted to the stand-in. */
    static void commentOnFirstParagraph(String bookId, String sku) {
        CommentPostBean c = new CommentPostBean();
        c.setBookId(bookId);
        c.setBookSkuId(sku);
        c.setChapterId(bookId + "-c1");
        c.setParagraphId(ChapterDecryptor.buildPurchaseId(sku, 1, 1));
        c.setContent("What a lighthouse.");
        CommentService s = ApiFactory.getInstance().create(CommentService.class);
        try {
            // commentPost is a suspend function, so runBlocking calls it from Java by passing in
            // the continuation k, and waits until it returns.
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (x, k) -> s.commentPost(c, k));
        } catch (InterruptedException e) {
            // The checked InterruptedException is rethrown unchecked, so lambdas such as
            // openBook's callback needn't declare it.
            throw new IllegalStateException(e);
        }
    }

    /** The counts of the comment bubbles shown under the view. */
    private static void bubbles(View v, List<TextView> counts) {
        // Only a shown BubbleView adds its count TextView; hidden bubbles are skipped.
        if (v instanceof BubbleView && v.isShown()) {
            counts.add(v.findViewById(R.id.text_count));
        }
        // Recurses depth-first into each child of a ViewGroup; for any other view the loop
        // condition is false at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            bubbles(((ViewGroup) v).getChildAt(i), counts);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void paragraphBubbleShowsItsCommentCount() throws Exception {
        // The callback posts two comments on the first paragraph, so its bubble should read 2.
        BookActivity book = ReaderOpenTest.openBook("b1001", "sku1001", 1, false, () -> {
            commentOnFirstParagraph("b1001", "sku1001");
            commentOnFirstParagraph("b1001", "sku1001");
        });
        View page = book.findViewById(R.id.reader_view);
        List<TextView> counts = new ArrayList<>();
        // Each poll clears and refills counts, and passes only when exactly one bubble shows "2".
        // The message prints the last list found.
        assertTrue(counts.toString(), StartSupport.waitFor(() -> {
            counts.clear();
            bubbles(page, counts);
            return counts.size() == 1 && counts.get(0).getText().toString().equals("2");
        }, 20000));
        // The count is written in white at the disc's centre.
        TextView count = counts.get(0);
        Rect disc = PageTurnTest.inWindow((View) count.getParent());
        Rect text = PageTurnTest.inWindow(count);
        // The text's centre x adds up the TextView's left in the window, its total left padding,
        // and the first line's left plus half that line's width.
        float x = text.left + count.getTotalPaddingLeft() + count.getLayout().getLineLeft(0) + count.getLayout().getLineWidth(0) / 2;
        // The centre y adds the top padding and the midpoint of the first line's top and bottom.
        float y = text.top + count.getTotalPaddingTop() + (count.getLayout().getLineTop(0) + count.getLayout().getLineBottom(0)) / 2f;
        // Both centres must lie within 1 px of the disc's exact centre, and the count must be
        // drawn in white.
        assertTrue(x + "," + y + " in " + disc, Math.abs(x - disc.exactCenterX()) <= 1 && Math.abs(y - disc.exactCenterY()) <= 1
                && count.getCurrentTextColor() == android.graphics.Color.WHITE);
    }
}
