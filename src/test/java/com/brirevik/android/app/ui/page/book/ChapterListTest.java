/*
 * Opens a book in the reader, starts the chapter list from it, and checks the listed titles and
 * the reader intent that a tapped row produces. Each activity is built by hand from the intent its
 * caller started, because Robolectric only records a started intent and does not run it.
 */
package com.brirevik.android.app.ui.page.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.brirevik.android.app.R;
import com.brirevik.android.app.start.StartSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

import backend.Backend;

/** Contents: the reader's chapter list from the stand-in; a tapped chapter opens at its start. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChapterListTest {

    /**
     * Runs after every test, passed or failed, so Backend.reset happens before the next one
     * starts.
     */
    @After
    public void tearDown() {
        Backend.reset();
    }

    @Test
    public void contentsListChaptersAndOpenOneAtItsStart() throws Exception {
        BookActivity book = ReaderOpenTest.openBook("b1001", "sku1001", 1);
        ChapterListActivity.Companion.launch(book, "b1001", "sku1001", 1);
        Intent intent = StartSupport.waitForStarted(book, 10000);
        assertNotNull(intent);
        ChapterListActivity list = Robolectric.buildActivity(ChapterListActivity.class, intent).setup().get();
        // Chapter 4's title showing means the list has loaded, so the other titles are checked
        // only after it appears.
        assertTrue(StartSupport.waitFor(() -> StartSupport.visibleTexts(list).contains("Chapter 4 The Storm"), 20000));
        List<String> texts = StartSupport.visibleTexts(list);
        assertTrue(texts.toString(), texts.contains("Chapter 1 The Island") && texts.contains("Chapter 3 The First Letter"));

        RecyclerView rv = list.findViewById(R.id.recycler_view);
        // Adapter positions start at zero, so position 2 is the third row and the intent must
        // carry chapterNumber 3.
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent open = StartSupport.waitForStarted(list, 10000);
        assertNotNull("the reader is opened", open);
        assertEquals(BookActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(3, open.getIntExtra("chapterNumber", 0));
        // A default of -1 makes a missing offset extra fail instead of passing as 0.
        assertEquals(0, open.getIntExtra("offset", -1));
    }
}
