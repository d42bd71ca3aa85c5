package com.brirevik.android.app.ui.page.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import androidx.recyclerview.widget.RecyclerView;

import com.brirevik.android.app.R;
import com.brirevik.android.app.application.viewmodel.MyAppViewModel;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.book.manager.BookManager;
import com.brirevik.android.app.ui.page.book.widget.dialog.MemberDownloadDialog;
import com.brirevik.android.app.ui.page.book.viewmodel.OfflineDownloadViewModel;
import com.brirevik.android.app.ui.page.download.OfflineDownloadManager;
import com.brirevik.android.app.ui.page.download.OfflineDownloadTask;
import com.brirevik.android.app.ui.page.main.DeepLinkActivity;
import com.brirevik.android.app.ui.page.me.download.DownladsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import com.brirevik.android.app.data.room.AppDatabase;
import com.brirevik.android.app.data.room.dao.OfflineDownloadTaskDao;
import com.brirevik.android.app.data.room.repository.ChapterRepository;
import activity.stack.ActivityStack;
import app.bookcopy.ChapterFileStore;
import app.page.buffer.PageBuffer;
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
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        assertTrue(StartSupport.waitFor(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null, 10000));
        assertTrue(StartSupport.visibleTexts(page).toString(), StartSupport.visibleTexts(page).contains("The Lighthouse Keeper"));
        // The row shows the download's size whole, and the chapters left of the book's 4 (its 2 free ones are downloaded).
        android.view.View row = list.findViewHolderForAdapterPosition(0).itemView;
        TextView size = row.findViewById(R.id.tv_download_size);
        Rect at = PageTurnTest.inWindow(size);
        assertTrue(size.getText() + " at " + at, size.isShown() && at.width() > 0 && size.getLayout().getEllipsisCount(0) == 0
                && PageTurnTest.inWindow(page.getWindow().getDecorView()).contains(at));
        assertEquals(page.getString(R.string.chapters_remaining_undownloaded, "2"), ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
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
        MyAppViewModel vm = PaidChapterTest.redeemHundredCoins();

        book.showDownloadDialog();
        Dialog d = ShadowDialog.getLatestDialog();
        RecyclerView grid = d.findViewById(R.id.recycle_view);
        assertTrue(StartSupport.waitFor(() -> grid.getAdapter().getItemCount() == 2 && grid.findViewHolderForAdapterPosition(1) != null, 10000));
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(StartSupport.waitFor(() -> PaidChapterTest.texts(d.getWindow().getDecorView()).contains("40"), 10000));
        // The balance, all bonus, covers the price (the unlock spends bonus first): the button offers the download.
        assertEquals(book.getString(R.string.unlock_and_download), ((android.widget.TextView) d.findViewById(R.id.tv_download)).getText().toString());
        d.findViewById(R.id.tv_download).performClick();
        assertTrue("two chapters paid", StartSupport.waitFor(() -> {
            vm.asyncGetWalletBalance();
            return StartSupport.waitFor(() -> vm.getWalletInfo().getBalance() == 60, 1000);
        }, 20000));
        assertTrue("downloaded", StartSupport.waitFor(() -> app.bookcopy.ChapterFileStore.INSTANCE.isChapterCached("sku1001", 4), 20000));
    }

    /**
     * A member's download sheet: the whole book, unlocked by the membership (no coins), is downloaded; the downloads page
     * then opens it without a network, its chapters read from the local files.
     */
    @Test
    public void memberDownloadsTheBookAndReadsItOffline() throws Exception {
        Backend.memberUntil = System.currentTimeMillis() + 24 * 3600_000L;
        Backend.UNLIMITED_BOOKS.add("sku1001");
        BookActivity book = ReaderOpenTest.openBook("b1001", "sku1001", 1, false);
        assertTrue(StartSupport.waitFor(() -> book.bookManager.getChapters() != null && book.bookManager.getChapters().size() == 4, 20000));
        book.showDownloadDialog();
        ((MemberDownloadDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_download_all).performClick();
        assertTrue("downloaded", StartSupport.waitFor(() -> ChapterFileStore.INSTANCE.isChapterCached("sku1001", 4), 20000));

        shadowOf((ConnectivityManager) book.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DownladsActivity page = Robolectric.buildActivity(DownladsActivity.class, new Intent(book, DownladsActivity.class)).setup().get();
        RecyclerView list = page.findViewById(R.id.recycle_view);
        assertTrue(StartSupport.waitFor(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null, 10000));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        BookActivity offline = Robolectric.buildActivity(BookActivity.class, StartSupport.waitForStarted(page, 5000)).setup().get();
        BookManager m = offline.bookManager;
        assertTrue(StartSupport.waitFor(() -> m.getChapters() != null && m.getChapters().size() == 4 && m.findChapter(4) != null, 20000));
        StringBuilder text = new StringBuilder();
        for (PageBuffer p : m.loadChapterBuffer(m.findChapter(4)).getPageList()) {
            text.append(p.getAllText());
        }
        assertTrue(text.toString(), text.toString().contains("The storm came at night"));
    }

    /**
     * A member opens b1001 and downloads the whole book; the fetch of its last chapter is held until {@code release}
     * counts down (10 s at most). Returns the reader once that fetch has begun.
     */
    static BookActivity memberDownloadHeldAtTheLastChapter(CountDownLatch release) throws Exception {
        Backend.memberUntil = System.currentTimeMillis() + 24 * 3600_000L;
        Backend.UNLIMITED_BOOKS.add("sku1001");
        BookActivity book = ReaderOpenTest.openBook("b1001", "sku1001", 1, false);
        assertTrue(StartSupport.waitFor(() -> book.bookManager.getChapters() != null && book.bookManager.getChapters().size() == 4, 20000));
        AtomicBoolean fetching = new AtomicBoolean();
        Backend.route("GET", "api/v3/chapterapp/book/{bookSkuId}/chapter/content/one", r -> {
            if (r.q("orders", "").endsWith("4")) {
                fetching.set(true);
                release.await(10, TimeUnit.SECONDS);
            }
            return Backend.chapterContent(r);
        });
        book.showDownloadDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_download_all).performClick();
        assertTrue(StartSupport.waitFor(fetching::get, 30000));
        return book;
    }

    /**
     * On Android 16 a download is paused when the app goes to the background: the chapters it was fetching
     * stay to download, and its task stays paused. When the app comes back to the foreground (a link came in)
     * the task goes on in place and completes.
     */
    @Test
    public void downloadPausedInTheBackgroundGoesOnInTheForeground() throws Exception {
        // The download's fetch of the last chapter is held until the app is in the background.
        CountDownLatch away = new CountDownLatch(1);
        memberDownloadHeldAtTheLastChapter(away);
        OfflineDownloadManager manager = OfflineDownloadManager.Companion.getInstance();
        Instrumentation device = InstrumentationRegistry.getInstrumentation();
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 36);
        try {
            for (Activity a : new ArrayList<Activity>(ActivityStack.activities)) {
                device.callActivityOnPause(a);
                device.callActivityOnStop(a);
            }
            assertTrue("paused", StartSupport.waitFor(() -> !manager.isDownloading("sku1001"), 5000));
            away.countDown();
            assertFalse(ChapterFileStore.INSTANCE.isChapterCached("sku1001", 4));
            // A link to the book's page comes in: the app is in the foreground again.
            Robolectric.buildActivity(DeepLinkActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("brirevik:///bookDetail?bookId=b1001&sku=sku1001"))).setup();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
            away.countDown();
        }
        assertTrue("resumed and downloaded", StartSupport.waitFor(() -> ChapterFileStore.INSTANCE.isChapterCached("sku1001", 4), 20000));
    }

    /** The reader's download paused and resumed through its view model: the task goes on in place and every chapter is downloaded. */
    @Test
    public void downloadPausedAndResumedCompletes() throws Exception {
        // The download's fetch of the last chapter is held until the download is paused.
        CountDownLatch paused = new CountDownLatch(1);
        BookActivity book = memberDownloadHeldAtTheLastChapter(paused);
        OfflineDownloadManager manager = OfflineDownloadManager.Companion.getInstance();
        OfflineDownloadViewModel downloads = book.getOfflineDownloadViewModel();
        downloads.pauseDownload("sku1001");
        assertTrue("paused", StartSupport.waitFor(() -> !manager.isDownloading("sku1001"), 5000));
        paused.countDown();
        downloads.resumeDownload("sku1001");
        assertTrue("completed", StartSupport.waitFor(() -> manager.getTask("sku1001").getState() == OfflineDownloadTask.State.COMPLETED, 20000));
        for (int n = 1; n <= 4; n++) {
            assertTrue("chapter " + n, ChapterFileStore.INSTANCE.isChapterCached("sku1001", n));
        }
    }

    /**
     * The process ends while a member's download is fetching the last chapter: the download goes with it and its
     * task stays in offline_download_task. In the next process a link opens the reader on the book, which restores
     * the task from its row and completes it.
     */
    @Test
    public void downloadInterruptedIsRestoredWhenTheBookOpensInANewProcess() throws Exception {
        CountDownLatch ended = new CountDownLatch(1);
        BookActivity book = memberDownloadHeldAtTheLastChapter(ended);
        // The process ends: its download stops, and the next process starts with no download manager in memory.
        OfflineDownloadManager.Companion.getInstance().getTask("sku1001").getJob().cancel(null);
        ReflectionHelpers.setStaticField(OfflineDownloadManager.class, "INSTANCE", null);
        ended.countDown();
        OfflineDownloadTaskDao rows = AppDatabase.getInstance().offlineDownloadTaskDao();
        assertTrue(rows.getTaskBySku("sku1001") != null && !ChapterFileStore.INSTANCE.isChapterCached("sku1001", 4));

        Robolectric.buildActivity(DeepLinkActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("brirevik:///reader?bookId=b1001&sku=sku1001"))).setup();
        Robolectric.buildActivity(BookActivity.class, StartSupport.waitForStarted(book, 5000)).setup();
        assertTrue("restored and downloaded", StartSupport.waitFor(() -> ChapterFileStore.INSTANCE.isChapterCached("sku1001", 4)
                && rows.getTaskBySku("sku1001") == null, 20000));
        for (int n = 1; n <= 4; n++) {
            assertTrue("chapter " + n, ChapterFileStore.INSTANCE.isChapterCached("sku1001", n));
        }
    }
}
