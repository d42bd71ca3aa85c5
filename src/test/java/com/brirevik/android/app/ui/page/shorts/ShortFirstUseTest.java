/*
 * Opens a short story for the first time and checks two things. The guide dialog is shown and
 * dismissed by a tap, which also clears the flag that enables it. After that, the back press shows
 * an exit dialog offering another story, and closing that dialog finishes the reader. Dialogs are
 * found through Robolectric's ShadowDialog record of shown dialogs.
 */
package com.brirevik.android.app.ui.page.shorts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.brirevik.android.app.R;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.scene.dialog.ShortExitDialog;
import com.brirevik.android.app.ui.page.shorts.manager.ShortGuideManager;
import com.brirevik.android.app.ui.page.shorts.manager.ShortManager;
import com.brirevik.android.app.ui.page.shorts.widget.guide.FullScreenShortGuideDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/** The first opened story shows the reader's guide once; leaving it offers another story first. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShortFirstUseTest {

    @Test
    public void guideOnFirstStoryAndLeavingOffersAnotherStory() {
        ShortActivity reader = ShortReaderTest.openReader("b2001", "sku2001", 1);
        assertTrue(StartSupport.waitFor(() -> ShortReaderTest.shownText(reader).contains("The ferry horn sounded twice."), 20000));
        Dialog guide = null;
        // Every dialog Robolectric recorded is scanned, and the last FullScreenShortGuideDialog
        // that is still showing is kept.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof FullScreenShortGuideDialog && d.isShowing()) {
                guide = d;
            }
        }
        // The message lists all recorded dialogs, so a failure shows which ones did appear.
        assertTrue(String.valueOf(ShadowDialog.getShownDialogs()), guide != null);
        ((FullScreenShortGuideDialog) guide).getBinding().getRoot().performClick();
        assertFalse(guide.isShowing());
        // isShortGuideEnabled must be false once the guide has been dismissed, so it is not shown
        // on later stories.
        assertFalse("shown once", ShortGuideManager.Companion.isShortGuideEnabled());

        // Back: the leaving offer the reader fetched shows before the reader closes.
        assertTrue(StartSupport.waitFor(() -> ShortManager.getInstance().hasSceneBookInfo(), 10000));
        reader.onBackPressed();
        // The exit dialog is the newest recorded dialog, and it must be a showing ShortExitDialog
        // within 5000 ms.
        assertTrue(StartSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShortExitDialog && ShadowDialog.getLatestDialog().isShowing(), 5000));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("Paper Birds", ((TextView) exit.findViewById(R.id.tv_book_name)).getText().toString());
        exit.findViewById(R.id.img_close).performClick();
        // Closing the exit dialog, not the back press alone, is what leaves the reader finishing.
        assertTrue(reader.isFinishing());
    }
}
