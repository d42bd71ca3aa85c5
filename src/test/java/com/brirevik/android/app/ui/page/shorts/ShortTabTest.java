package com.brirevik.android.app.ui.page.shorts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brirevik.android.app.R;
import com.brirevik.android.app.application.Initializer;
import com.brirevik.android.app.data.room.repository.BookDataSource;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.book.PageTurnTest;
import com.brirevik.android.app.ui.page.bookshelf.BookshelfFragment;
import com.brirevik.android.app.ui.page.bookshelf.ViewedHistoryActivity;
import com.brirevik.android.app.ui.page.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import app.bookcopy.ChapterFileStore;
import app.user.UserManager;
import backend.WebRoutes;

/** The Shorts tab lists the short stories of the home page, and each opens in the short reader. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShortTabTest {


    @Test
    public void shortsTabListsStoriesAndOpensTheShortReader() {
        MainActivity main = openShortsTab(2);
        ShortActivity reader = openStory(main, "The Night Ferry").get();
        // The reader loads the story's contents and its first chapters from the stand-in and keeps them.
        assertTrue(StartSupport.waitFor(() -> ChapterFileStore.hasChapterFile("sku2001", 1)
                && ChapterFileStore.hasChapterFile("sku2001", 2), 20000));
        assertEquals("sku2001", reader.getReaderManager().getBookSkuId());
    }

    /**
     * A story opened after another one (left through the leaving dialog) shows its own text, in scroll and in page
     * mode; in scroll mode it stays at its top once the next story is preloaded, and its place is stored under its own
     * book: the first story opens again where it was left.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aStoryOpenedAfterAnotherShowsItsOwnText() {
        MainActivity main = openShortsTab(2);
        ActivityController<ShortActivity> first = openStory(main, "The Midnight Station");
        assertTrue(StartSupport.waitFor(() -> ShortReaderTest.shownText(first.get()).startsWith("Ruth took"), 30000));
        ShortProgressTest.leaveByTheLeavingDialog(first.get());
        first.pause().stop().destroy();

        ActivityController<ShortActivity> second = openStory(main, "The Night Ferry");
        boolean own = StartSupport.waitFor(() -> ShortReaderTest.shownText(second.get()).startsWith("The ferry horn"), 30000);
        assertTrue(ShortReaderTest.shownText(second.get()), own);
        assertTrue(StartSupport.waitFor(() -> second.get().getViewModel().isBookPreloaded("sku2002"), 30000));
        boolean stays = !StartSupport.waitFor(() -> !ShortReaderTest.shownText(second.get()).startsWith("The ferry horn"), 10000);
        assertTrue(ShortReaderTest.shownText(second.get()), stays);
        ShortProgressTest.leaveByTheLeavingDialog(second.get());
        second.pause().stop().destroy();
        assertNotNull(BookDataSource.getInstance().findBookById("b2001"));
        assertEquals(1, BookDataSource.getInstance().findBookById("b2004").getChapterNumber());
        assertEquals(0, BookDataSource.getInstance().findBookById("b2004").getOffsetForChapter());

        ActivityController<ShortActivity> again = openStory(main, "The Midnight Station");
        own = StartSupport.waitFor(() -> ShortReaderTest.shownText(again.get()).startsWith("Ruth took"), 30000);
        assertTrue(ShortReaderTest.shownText(again.get()), own);
        ShortProgressTest.leaveByTheLeavingDialog(again.get());
        again.pause().stop().destroy();

        app.reader.setting.ReaderSettings.setFlipMode(1);
        ShortActivity third = openStory(main, "Paper Birds").get();
        own = StartSupport.waitFor(() -> ShortReaderTest.firstLine(third).startsWith("Sota folded"), 30000);
        assertTrue(ShortReaderTest.firstLine(third), own);
        assertEquals("sku2002", third.getReaderManager().getBookSkuId());
    }

    /**
     * A story read from the Shorts tab is kept as a short story: Viewed shows it with a readable Shorts tag and
     * opens it in the short reader; the Store tab's continue-reading card follows the story read last and opens it
     * in the short reader too.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void storiesReadShowAsShortsInViewedAndOnTheStoreCard() {
        MainActivity main = openShortsTab(2);
        ActivityController<ShortActivity> ferry = openStory(main, "The Night Ferry");
        assertTrue(StartSupport.waitFor(() -> ShortReaderTest.shownText(ferry.get()).startsWith("The ferry horn"), 30000));
        ShortProgressTest.leaveByTheLeavingDialog(ferry.get());
        ferry.pause().stop().destroy();
        assertTrue(BookDataSource.getInstance().findBookById("b2001").isShortBook());

        main.selectBookshelfTab();
        assertTrue(StartSupport.waitFor(() -> main.getCurrentFragment() instanceof BookshelfFragment && main.getCurrentFragment().getView() != null, 10000));
        ((BookshelfFragment) main.getCurrentFragment()).getBinding().imgViewed.performClick();
        ViewedHistoryActivity history = Robolectric.buildActivity(ViewedHistoryActivity.class, StartSupport.waitForStarted(main, 5000)).setup().get();
        assertTrue(StartSupport.waitFor(() -> history.getBinding().recycleView.findViewHolderForAdapterPosition(0) != null, 10000));
        View row = history.getBinding().recycleView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("The Night Ferry", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        TextView tag = row.findViewById(R.id.tv_shorts_tag);
        Rect at = PageTurnTest.inWindow(tag);
        assertTrue(at + " " + tag.getText(), tag.isShown() && "Shorts".contentEquals(tag.getText()) && at.width() > 0
                && at.right <= history.getWindow().getDecorView().getWidth());
        row.performClick();
        Intent intent = StartSupport.waitForStarted(history, 5000);
        assertEquals(ShortActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<ShortActivity> again = Robolectric.buildActivity(ShortActivity.class, intent).setup();
        // At the place left (chapter 1 fits on the screen with chapter 2's start, so the end of chapter 1).
        boolean own = StartSupport.waitFor(() -> ShortReaderTest.shownText(again.get()).contains("Anna"), 30000);
        assertTrue(ShortReaderTest.shownText(again.get()), own);
        ShortProgressTest.leaveByTheLeavingDialog(again.get());
        again.pause().stop().destroy();
        history.finish();

        main.selectShortsTab();
        ActivityController<ShortActivity> birds = openStory(main, "Paper Birds");
        assertTrue(StartSupport.waitFor(() -> ShortReaderTest.shownText(birds.get()).startsWith("Sota folded"), 30000));
        ShortProgressTest.leaveByTheLeavingDialog(birds.get());
        birds.pause().stop().destroy();
        main.selectBookstoreTab();
        View card = main.findViewById(R.id.include_continue_reading);
        assertTrue(StartSupport.visibleTexts(main).toString(), StartSupport.waitFor(() -> card.isShown()
                && StartSupport.visibleTexts(main).contains("Paper Birds"), 10000));
        card.performClick();
        intent = StartSupport.waitForStarted(main, 5000);
        assertEquals(ShortActivity.class.getName(), intent.getComponent().getClassName());
        ShortActivity card2 = Robolectric.buildActivity(ShortActivity.class, intent).setup().get();
        own = StartSupport.waitFor(() -> "sku2002".equals(card2.getReaderManager().getBookSkuId())
                && ShortReaderTest.shownText(card2).contains("paper birds"), 30000);
        assertTrue(ShortReaderTest.shownText(card2), own);
    }

    /** The main screen with its Shorts tab shown, once signed in, the reader set to [flipMode]. */
    static MainActivity openShortsTab(int flipMode) {
        // The stand-in puts the user in the main tab experiment's test group, so its answer, whenever it comes in,
        // keeps the group set below.
        WebRoutes.GROUPS.put("main_tab", Initializer.TEST_GROUP);
        StartSupport.pointAppAtBackend();
        RuntimeEnvironment.getApplication();
        StartSupport.waitFor(() -> UserManager.getInstance().isLoggedIn(), 20000);
        // The main tab experiment's test group gets the Shorts tab.
        Initializer.setMainTabGroupInternal(Initializer.TEST_GROUP);
        app.reader.setting.ReaderSettings.setFlipMode(flipMode);
        // No reading history of the stories read here (an earlier test's place in the same run, or one the main screen
        // offers to go on with).
        for (String read : new String[] {"b2001", "b2002", "b2004"}) {
            BookDataSource.getInstance().deleteBook(read);
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabViews = (ViewGroup) main.getBinding().homeMainTab.getChildAt(0);
        tabViews.getChildAt(1).performClick();
        assertTrue(StartSupport.waitFor(() -> {
            Fragment f = main.getCurrentFragment();
            return f instanceof ShortTabFragment && f.getView() != null;
        }, 10000));
        return main;
    }

    /** Taps the story titled [title] on the Shorts tab and starts the reader it opens. */
    static ActivityController<ShortActivity> openStory(MainActivity main, String title) {
        boolean listed = StartSupport.waitFor(() -> StartSupport.visibleTexts(main).contains(title), 15000);
        assertTrue(StartSupport.visibleTexts(main).toString(), listed);
        clickText(main.getWindow().getDecorView(), title);
        Intent intent = StartSupport.waitForStarted(main, 5000);
        assertNotNull(intent);
        assertEquals(ShortActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ShortActivity.class, intent).setup();
    }

    /** Clicks the nearest clickable view that holds the text. */
    static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) {
                    return v.performClick();
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
