package com.brirevik.android.app.ui.page.shorts;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brirevik.android.app.R;
import com.brirevik.android.app.databinding.ActivityShortBinding;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.main.MainActivity;
import com.brirevik.android.app.ui.page.shorts.manager.ShortManager;
import com.brirevik.android.app.ui.page.shorts.view.ShortRenderLayerView;
import com.brirevik.android.app.ui.page.shorts.view.vertical.ShortItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import app.book.model.ShortPageBuf;
import app.reader.chapter.ShortPageLocation;
import app.user.UserManager;

/** The short reader shows the story's text in a swipe feed. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShortReaderTest {

    static ShortActivity openReader(String bookId, String skuId, int flipMode) {
        return openReader(bookId, skuId, flipMode, () -> { });
    }

    /** Opens the story from the main screen once the user is signed in and [signedIn] ran. */
    static ShortActivity openReader(String bookId, String skuId, int flipMode, Runnable signedIn) {
        StartSupport.pointAppAtBackend();
        RuntimeEnvironment.getApplication();
        StartSupport.waitFor(() -> UserManager.getInstance().isLoggedIn(), 20000);
        signedIn.run();
        app.reader.setting.ReaderSettings.setFlipMode(flipMode);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShortActivity.start(main, bookId, skuId);
        Intent intent = StartSupport.waitForStarted(main, 5000);
        assertNotNull(intent);
        return Robolectric.buildActivity(ShortActivity.class, intent).setup().get();
    }

    /** The story text on screen: the list's paragraphs in scroll mode, the centre page in page mode. */
    static String shownText(ShortActivity reader) {
        ActivityShortBinding b = reader.getBinding();
        StringBuilder text = new StringBuilder();
        if (reader.isVerticalMode()) {
            RecyclerView list = b.readerVerticalView.findViewById(R.id.reader_scroll_view);
            for (int i = 0; i < list.getChildCount(); i++) {
                ShortItemView item = list.getChildAt(i).findViewById(R.id.item_view);
                if (item != null && item.isShown() && item.getBuf() != null) {
                    text.append(item.getBuf().getText()).append('\n');
                }
            }
        } else if (b.readerView.adapter.getCurrentView() instanceof ShortRenderLayerView) {
            ShortRenderLayerView page = (ShortRenderLayerView) b.readerView.adapter.getCurrentView();
            ShortPageLocation at = page.getPageMode();
            ShortPageBuf buf = ShortManager.getInstance().getPage(at.getBookTitle(), at.pageNumberValue());
            if (page.isShown() && buf != null) {
                text.append(buf.getFullText());
            }
        }
        return text.toString();
    }

    @Test
    public void pageModeShowsTheStoryText() {
        ShortActivity reader = openReader("b2001", "sku2001", 1);
        boolean shown = StartSupport.waitFor(() -> shownText(reader).contains("The ferry horn sounded twice."), 20000);
        assertTrue(shownText(reader), shown);
    }

    /** The first shown view of [type] under [v]. */
    static <T extends View> T shown(View v, Class<T> type) {
        if (type.isInstance(v) && v.isShown()) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = shown(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
