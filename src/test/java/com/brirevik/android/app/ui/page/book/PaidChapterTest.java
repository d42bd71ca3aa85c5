package com.brirevik.android.app.ui.page.book;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.book.manager.BookManager;
import com.brirevik.android.app.ui.page.book.widget.ChapterUnlockView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import activity.stack.ActivityStack;
import android.content.Intent;
import app.cache2.BookDirCache;
import app.reader.config.ReaderConstants;
import app.reader.config.ReaderSettings;
import app.user.UserManager;
import backend.Backend;
import com.brirevik.android.app.R;
import com.brirevik.android.app.ui.page.main.MainActivity;
import org.robolectric.Robolectric;

/** A locked chapter in the reader: the lock page, its price and balance, and what its button leads to. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PaidChapterTest {

    @After
    public void tearDown() {
        Backend.reset();
    }

    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v) && v.isShown()) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = find(g.getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The app started as ReaderOpenTest does, the reader set to scroll (flip mode 2), the book opened at the chapter. */
    static BookActivity openScrolling(String bookId, String sku, int chapter) throws Exception {
        UserManager.instance = null;
        ActivityStack.activities = null;
        BookDirCache.getInstance().clearAll();
        StartSupport.pointAppAtBackend();
        StartSupport.startApp();
        assertTrue(StartSupport.waitFor(() -> UserManager.getInstance().isLoggedIn(), 20000));
        ReaderSettings.setFlipMode(ReaderConstants.FLIP_MODE_TWO);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BookActivity.launchBookActivity(main, bookId, sku, chapter, 0, false);
        Intent intent = StartSupport.waitForStarted(main, 10000);
        return Robolectric.buildActivity(BookActivity.class, intent).setup().get();
    }

    static void dump(View v, String in) {
        System.out.println("V " + in + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight());
        if (v instanceof ViewGroup && in.length() < 40) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), in + " ");
            }
        }
    }

    @Test
    public void lockedChapterShowsLockPage() throws Exception {
        BookActivity book = openScrolling("b1001", "sku1001", 3);
        BookManager m = book.bookManager;
        StartSupport.waitFor(() -> find(book.getWindow().getDecorView(), ChapterUnlockView.class) != null, 20000);
        dump(book.getWindow().getDecorView(), "");
        ChapterUnlockView v = find(book.getWindow().getDecorView(), ChapterUnlockView.class);
        StartSupport.waitFor(() -> false, 3000);
        System.out.println("CH " + m.getChapterNumber() + " texts " + StartSupport.visibleTexts(book));
        System.out.println("DIALOG " + ShadowDialog.getLatestDialog());
        StartSupport.screenshot(book, "paid-lock");
        v.findViewById(R.id.chapter_unlock).performClick();
        android.content.Intent next = StartSupport.waitForStarted(book, 10000);
        System.out.println("NEXT " + next);
    }

    @Test
    public void adEntry() throws Exception {
        BookActivity book = openScrolling("b1001", "sku1001", 3);
        assertTrue(StartSupport.waitFor(() -> find(book.getWindow().getDecorView(), ChapterUnlockView.class) != null, 20000));
        ChapterUnlockView v = find(book.getWindow().getDecorView(), ChapterUnlockView.class);
        StartSupport.waitFor(() -> false, 3000);
        View ad = v.findViewById(R.id.layout_chapter_advert);
        System.out.println("AD shown " + ad.isShown() + " " + book.bookManager.getAdvertUnlock());
        ad.performClick();
        for (int i = 0; i < 10; i++) {
            StartSupport.waitFor(() -> false, 1000);
            System.out.println("AD " + i + " frags " + book.getSupportFragmentManager().getFragments() + " dialog " + ShadowDialog.getLatestDialog() + " unlocked " + Backend.class);
        }
    }
}
