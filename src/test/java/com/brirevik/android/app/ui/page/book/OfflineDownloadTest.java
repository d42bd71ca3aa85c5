package com.brirevik.android.app.ui.page.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.brirevik.android.app.R;
import com.brirevik.android.app.application.MyApp;
import com.brirevik.android.app.application.viewmodel.MyAppViewModel;
import com.brirevik.android.app.data.model.ExchangeCodeRequestBean;
import com.brirevik.android.app.data.network.ApiFactory;
import com.brirevik.android.app.data.network.api.MeService;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.download.OfflineDownloadManager;
import com.brirevik.android.app.ui.page.me.download.DownladsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import com.brirevik.android.app.data.room.repository.ChapterRepository;
import backend.Backend;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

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

    /** The download sheet without membership: the remaining locked chapters are picked, paid with coins and downloaded. */
    @Test
    public void nonMemberUnlocksAndDownloadsTheRemainingChapters() throws Exception {
        BookActivity book = ReaderOpenTest.openBook("b1001", "sku1001", 1, false);
        assertTrue(StartSupport.waitFor(() -> book.bookManager.getChapters() != null && book.bookManager.getChapters().size() == 4, 20000));
        ExchangeCodeRequestBean code = new ExchangeCodeRequestBean();
        code.setCode("WELCOME100");
        MeService me = ApiFactory.getInstance().create(MeService.class);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> me.postExchangeCode(code, c));
        MyAppViewModel vm = MyApp.getInstance().getMyAppViewModel();
        vm.asyncGetWalletBalance();
        assertTrue(StartSupport.waitFor(() -> vm.getWalletInfo() != null && vm.getWalletInfo().getBalance() == 100, 20000));

        book.showDownloadDialog();
        Dialog d = ShadowDialog.getLatestDialog();
        RecyclerView grid = d.findViewById(R.id.recycle_view);
        assertTrue(StartSupport.waitFor(() -> grid.getAdapter().getItemCount() == 2 && grid.findViewHolderForAdapterPosition(1) != null, 10000));
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(StartSupport.waitFor(() -> PaidChapterTest.texts(d.getWindow().getDecorView()).contains("40"), 10000));
        d.findViewById(R.id.tv_download).performClick();
        assertTrue("two chapters paid", StartSupport.waitFor(() -> {
            vm.asyncGetWalletBalance();
            return StartSupport.waitFor(() -> vm.getWalletInfo().getBalance() == 60, 1000);
        }, 20000));
        assertTrue("downloaded", StartSupport.waitFor(() -> app.bookcopy.ChapterFileStore.INSTANCE.isChapterCached("sku1001", 4), 20000));
    }
}
