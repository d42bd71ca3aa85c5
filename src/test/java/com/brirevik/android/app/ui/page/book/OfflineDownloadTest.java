package com.brirevik.android.app.ui.page.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.brirevik.android.app.R;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.download.OfflineDownloadManager;
import com.brirevik.android.app.ui.page.me.download.DownladsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import com.brirevik.android.app.data.room.repository.ChapterRepository;
import backend.Backend;

/** Offline download of the readable chapters from the reader, then the downloads page: listed, edited, deleted. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OfflineDownloadTest {

    @After
    public void tearDown() {
        Backend.reset();
    }

    @Test
    public void downloadedBookIsListedAndDeleted() throws Exception {
        BookActivity book = ReaderOpenTest.openBook("b1001", "sku1001", 1, false);
        assertTrue(StartSupport.waitFor(() -> book.bookManager.getChapters() != null && book.bookManager.getChapters().size() == 4, 20000));
        // The download sheet's first option (the chapters that can be downloaded: free and unlocked).
        book.getOfflineDownloadViewModel().downloadFreeAndUnlockedChapters("sku1001");
        OfflineDownloadManager manager = OfflineDownloadManager.Companion.getInstance();
        assertTrue("downloaded", StartSupport.waitFor(() -> !ChapterRepository.Companion.getInstance().getDownloadTasks().isEmpty()
                && (manager.getTask("sku1001") == null || manager.getProgress("sku1001") == 100), 20000));

        DownladsActivity page = Robolectric.buildActivity(DownladsActivity.class, new Intent(book, DownladsActivity.class)).setup().get();
        RecyclerView list = page.findViewById(R.id.recycle_view);
        assertTrue(StartSupport.waitFor(() -> list.getAdapter().getItemCount() == 1, 10000));
        assertTrue(StartSupport.visibleTexts(page).toString(), StartSupport.visibleTexts(page).contains("The Lighthouse Keeper"));
        page.findViewById(R.id.tv_edit_finish).performClick();
        page.findViewById(R.id.tv_select_all).performClick();
        page.findViewById(R.id.tv_delete).performClick();
        assertTrue(StartSupport.waitFor(() -> list.getAdapter().getItemCount() == 0, 10000));
        assertEquals(android.view.View.VISIBLE, page.findViewById(R.id.cl_no_content).getVisibility());
    }
}
