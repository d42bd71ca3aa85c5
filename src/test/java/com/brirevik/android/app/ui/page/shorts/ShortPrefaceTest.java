/*
 * Opens story b2003 in the reader, waits for the preface card's text to carry a clickable link,
 * and fires the first link's click directly. It then polls the fragment manager for the
 * "PrefaceDetailDialog" fragment until its content view holds the whole preface.
 */
package com.brirevik.android.app.ui.page.shorts;

import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brirevik.android.app.R;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.shorts.view.widget.PrefaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** The story's preface (its classic sentences) opens the story as a card with the book's details; text is measured as on a device. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShortPrefaceTest {

    /** The story opens with its preface card; the card's "more" link opens the whole preface. */
    @Test
    public void prefaceCardOpensTheWholePreface() {
        ShortActivity reader = ShortReaderTest.openReader("b2003", "sku2003", 1);
        View decor = reader.getWindow().getDecorView();
        // A one-element array lets the polling lambda store the last found view, which the
        // assertion's message reuses.
        TextView[] preface = new TextView[1];
        boolean linked = StartSupport.waitFor(() -> {
            PrefaceView card = ShortReaderTest.shown(decor, PrefaceView.class);
            preface[0] = card == null ? null : card.findViewById(R.id.book_preface);
            // Polled because the card and its link can appear after the story loads; the text must
            // be a Spanned with at least one ClickableSpan across its full length.
            return preface[0] != null && preface[0].isShown() && preface[0].getText() instanceof Spanned
                    && ((Spanned) preface[0].getText()).getSpans(0, preface[0].length(), ClickableSpan.class).length > 0;
        }, 20000);
        assertTrue(preface[0] == null ? "no preface" : preface[0].getText().toString(), linked);
        ((Spanned) preface[0].getText()).getSpans(0, preface[0].length(), ClickableSpan.class)[0].onClick(preface[0]);
        // The span's onClick is called directly, so no tap position on the link is needed.
        boolean opened = StartSupport.waitFor(() -> {
            Fragment f = reader.getSupportFragmentManager().findFragmentByTag("PrefaceDetailDialog");
            // The fragment's view can be null before it is created, so both are checked before the
            // lookup.
            TextView full = f == null || f.getView() == null ? null : f.getView().findViewById(R.id.tv_preface_content);
            // Checking both the opening and the closing words shows the whole preface is there,
            // not the card's shortened text.
            return full != null && full.getText().toString().startsWith("Some journeys") && full.getText().toString().endsWith("waiting at the gate.");
        }, 5000);
        assertTrue(opened);
    }
}
