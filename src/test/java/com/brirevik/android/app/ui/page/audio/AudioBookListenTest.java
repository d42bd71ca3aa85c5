/*
 * Two Robolectric tests of the audio book player. The first opens the audio page and waits until
 * the chapter text is spoken and playing. It then checks the seek bar against pause, fast-forward,
 * rewind, next and previous, adds the book to the shelf, and checks text contrast and layout on a
 * rendered screenshot. The second reaches the player from a book's detail page on the main screen,
 * and its cover must open that book's detail again.
 */
package com.brirevik.android.app.ui.page.audio;

import static org.junit.Assert.assertTrue;
import android.graphics.Rect;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.core.graphics.ColorUtils;
import com.brirevik.android.app.ui.page.book.PageTurnTest;
import com.brirevik.android.app.R;
import com.brirevik.android.app.data.room.repository.BookDataSource;
import com.brirevik.android.app.ui.page.bookstore.bookdetail.BookDetailActivity;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.bookstore.StoreSupport;
import com.brirevik.android.app.ui.page.main.MainActivity;
import org.robolectric.Robolectric;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** Listening to a book: the player loads the chapter from the stand-in and plays, pauses and moves on. */
public class AudioBookListenTest extends AudioBookSupport {

    /**
     * Native graphics mode gives real rendering, so the screenshot pixels sampled below carry
     * actual colours.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void listenPlaysPausesAndMovesToTheNextChapter() throws Exception {
        AudioBookActivity audio = openAudioPage();
        // The service speaks the chapter through the host's engine.
        assertTrue(spoken(), drive(() -> spoken().contains("The boat left her on the rocks at dawn") && playing()));
        // Progress shows as the engine speaks; forward moves the position on and rewind back.
        SeekBar bar = audio.findViewById(R.id.custom_seekbar);
        say(20);
        assertTrue(drive(() -> bar.getProgress() > 0));
        // The position is read before pausing. Forward must then add 500 and rewind must return to
        // it, each within 1. For example, 120 becomes 620 and then 120 again.
        int spokenTo = bar.getProgress();
        tap(audio.findViewById(R.id.img_play_pause));
        assertTrue(drive(() -> !playing()));
        tap(audio.findViewById(R.id.img_fast_forward));
        assertTrue(drive(() -> Math.abs(bar.getProgress() - spokenTo - 500) <= 1));
        tap(audio.findViewById(R.id.img_rewind));
        assertTrue(drive(() -> Math.abs(bar.getProgress() - spokenTo) <= 1));
        tap(audio.findViewById(R.id.img_next));
        assertTrue(spoken(), drive(() -> spoken().contains("Under the stairs there was a tin box")
                && StartSupport.visibleTexts(audio).contains("Chapter 2 The Box")));
        tap(audio.findViewById(R.id.img_previous));
        assertTrue(drive(() -> StartSupport.visibleTexts(audio).contains("Chapter 1 The Island")));
        // Add to shelf.
        tap(audio.findViewById(R.id.tv_add));
        // Whether the book is on the shelf is read from BookDataSource, not from the page's label.
        assertTrue(StartSupport.waitFor(() -> BookDataSource.getInstance().isBookOnShelf("b1001"), 5000));
        // "In library" and the title read on the header (their colour, blended, contrasts with the pixels behind
        // them as text needs, 4.5:1) and "In library" clears the title.
        TextView added = audio.findViewById(R.id.tv_add);
        assertTrue(StartSupport.waitFor(() -> "In library".contentEquals(added.getText()), 5000));
        // Writes target/screenshots/audio_header_added.png so the header can be inspected after a
        // run.
        StartSupport.screenshot(audio, "audio_header_added");
        for (int id : new int[] {R.id.tv_add, R.id.tv_title}) {
            TextView words = audio.findViewById(id);
            Rect box = PageTurnTest.inWindow(words);
            // The sample is taken 2 px in from the box's right edge and 1 px below its top. The OR
            // sets alpha to 0xFF, so the background is treated as opaque.
            int behind = PageTurnTest.screenshot(audio).getPixel(box.right - 2, box.top + 1) | 0xFF000000;
            // Compositing the text colour over the background lets translucent text count as it
            // actually appears. Contrast is then measured on the blended colour.
            int ink = ColorUtils.compositeColors(words.getCurrentTextColor(), behind);
            assertTrue(words.getText() + ": " + Integer.toHexString(ink) + " on " + Integer.toHexString(behind),
                    ColorUtils.calculateContrast(ink, behind) >= 4.5);
        }
        Rect at = PageTurnTest.inWindow(added);
        // The check compares the add label's bottom with the top of cl_detail's box in the window.
        assertTrue(at + " over " + PageTurnTest.inWindow(audio.findViewById(R.id.cl_detail)), at.bottom <= PageTurnTest.inWindow(audio.findViewById(R.id.cl_detail)).top);
    }

    @Test
    public void listenFromTheBookDetailSpeaksAndTheCoverOpensTheBook() {
        MainActivity main = startMain();
        assertTrue(StoreSupport.waitForText(main, "The Clockmaker's Apprentice"));
        BookDetailActivity detail = StoreSupport.open(BookDetailActivity.class, StoreSupport.clickText(main, "The Clockmaker's Apprentice"));
        assertTrue(StoreSupport.waitForText(detail, "Ines Varga"));
        tap(detail.findViewById(R.id.img_audio));
        // The built controller is stored in the inherited page field, the same field the first
        // test's openAudioPage path works with.
        page = Robolectric.buildActivity(AudioBookActivity.class, StartSupport.waitForStarted(detail, 5000)).setup();
        AudioBookActivity audio = page.get();
        assertTrue(spoken(), drive(() -> spoken().contains("The shop smelled of oil and brass") && playing()));
        // The cover opens the detail of the book it plays.
        tap(audio.findViewById(R.id.cl_detail));
        // Tapping cl_detail must start the detail page of the book being played, built here from
        // the started intent.
        BookDetailActivity again = StoreSupport.open(BookDetailActivity.class, StartSupport.waitForStarted(audio, 5000));
        assertTrue(StartSupport.visibleTexts(again).toString(), StoreSupport.waitForText(again, "Ines Varga"));
    }
}
