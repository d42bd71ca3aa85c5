/*
 * Unlocks a chapter through ChapterService before the story opens, reads the story until the
 * book-finished view appears, and then checks that the reader moves on to another story. The
 * unlock runs in openReader's setup callback, so the reader sees the chapter as unlocked when it
 * loads. Backend.reset after the test undoes the unlock on the backend.
 */
package com.brirevik.android.app.ui.page.shorts;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.brirevik.android.app.data.model.UnLockRequestBean;
import com.brirevik.android.app.data.network.ApiFactory;
import com.brirevik.android.app.data.network.api.ChapterService;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.shorts.view.widget.BookFinishedView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import backend.Backend;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/** A story read to its last chapter ends with the book-end page; the next tap moves on to the next story. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShortBookEndTest {

    @After
    public void tearDown() {
        Backend.reset();
    }

    @Test
    public void bookEndPageThenTheNextStory() {
        // The last chapter unlocked by a watched ad before the story opens.
        ShortActivity reader = ShortReaderTest.openReader("b2001", "sku2001", 2, () -> {
            UnLockRequestBean bean = new UnLockRequestBean();
            bean.setBookSkuId("sku2001");
            // Together with setCount(1), this asks for a single chapter starting at order 3.
            bean.setStartOrder(3);
            bean.setCount(1);
            ChapterService chapters = ApiFactory.getInstance().create(ChapterService.class);
            try {
                // runBlocking waits for the suspend call chapterUnlock, so the unlock is done
                // before openReader goes on.
                BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> chapters.chapterUnlock(bean, 3, c));
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        View decor = reader.getWindow().getDecorView();
        // The test passes when a BookFinishedView is found shown in the decor view within 40000 ms
        // of reading on.
        boolean end = ShortReaderTest.readOn(reader, () -> ShortReaderTest.shown(decor, BookFinishedView.class) != null, 40000);
        assertTrue(ShortReaderTest.shownText(reader), end);
        assertTrue(ShortReaderTest.shownText(reader).contains("see you on the way back"));

        // Each outer attempt calls onShortsShown and gives the next story's text up to 1000 ms to
        // appear. If it does not, the call is repeated until the outer 40000 ms run out.
        boolean next = StartSupport.waitFor(() -> {
            reader.onShortsShown();
            return StartSupport.waitFor(() -> ShortReaderTest.shownText(reader).contains("Sota folded his first bird"), 1000);
        }, 40000);
        assertTrue(ShortReaderTest.shownText(reader), next);
    }
}
