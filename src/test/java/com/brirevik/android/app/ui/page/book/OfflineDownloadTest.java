package com.brirevik.android.app.ui.page.book;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.brirevik.android.app.R;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.book.widget.dialog.NonMemberDownloadDialog;
import com.brirevik.android.app.ui.page.book.widget.menu.ReaderMenu;
import com.brirevik.android.app.ui.page.download.OfflineDownloadManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** Offline download from the reader's menu, the download task, and the downloads page. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OfflineDownloadTest {

    @After
    public void tearDown() {
        Backend.reset();
    }

    @Test
    public void downloadFromReaderMenu() throws Exception {
        BookActivity book = PaidChapterTest.openScrolling("b1001", "sku1001", 1);
        assertTrue(StartSupport.waitFor(() -> book.bookManager.getChapters() != null && book.bookManager.getChapters().size() == 4, 20000));
        StartSupport.waitFor(() -> false, 2000);
        book.onChapterPageClick();
        StartSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ReaderMenu, 3000);
        Dialog menu = ShadowDialog.getLatestDialog();
        System.out.println("MENU " + menu);
        menu.findViewById(R.id.reader_offline).performClick();
        StartSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof NonMemberDownloadDialog, 3000);
        Dialog d = ShadowDialog.getLatestDialog();
        StartSupport.waitFor(() -> false, 2000);
        System.out.println("DL " + d + " texts " + texts(d.getWindow().getDecorView()));
        d.findViewById(R.id.tv_download).performClick();
        for (int i = 0; i < 8; i++) {
            StartSupport.waitFor(() -> false, 1000);
            System.out.println("TASK " + OfflineDownloadManager.Companion.getInstance().getAllTasks());
        }
    }

    static java.util.List<String> texts(android.view.View v) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (v instanceof android.widget.TextView && v.isShown()) {
            out.add(((android.widget.TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
