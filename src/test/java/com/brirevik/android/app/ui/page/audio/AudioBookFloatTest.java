/*
 * Starts playback on the audio page, destroys that page, and brings the main activity back to the
 * front. It then expects FloatAudioManager to show a floating mini-player. The player must be
 * fully opaque, show the book's title, and fit entirely inside the main window. Its player area
 * toggles pause and play, its cover starts the audio page again, and its close button hides it and
 * stops playback.
 */
package com.brirevik.android.app.ui.page.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import android.content.Intent;
import android.view.View;
import java.util.ArrayList;
import java.util.List;
import com.brirevik.android.app.R;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.audio.manager.FloatAudioManager;
import com.petterp.floatingx.FloatingX;
import org.junit.Test;

/** The mini-player floats while audio plays elsewhere. */
public class AudioBookFloatTest extends AudioBookSupport {

    @Test
    public void floatingPlayerShowsItsTitleWhileAudioPlaysAndReturnsToThePage() {
        AudioBookActivity audio = openAudioPage();
        assertTrue(drive(AudioBookSupport::playing));
        // The listener leaves the audio page while it plays: the mini-player floats over the main screen.
        page.pause().stop().destroy();
        // The main page is restarted and resumed, so the floating player has a screen to appear
        // over once the audio page is gone.
        mainPage.restart().resume();
        assertTrue(StartSupport.waitFor(FloatAudioManager.INSTANCE::isFloatShowing, 5000));
        View mini = FloatingX.controlOrNull(FloatAudioManager.FLOAT_TAG).getView();
        assertTrue(mini.isShown());
        // An alpha of exactly 1 is required, since a player that is shown but fully transparent
        // would still pass isShown.
        assertEquals("seen, not transparent", 1f, mini.getAlpha(), 0f);
        // It shows the book's title and takes its place in the window over the screen under it.
        List<String> shown = new ArrayList<>();
        assertTrue(shown.toString(), StartSupport.waitFor(() -> {
            // The list is cleared on each pass, so texts collected on earlier passes do not pile
            // up.
            shown.clear();
            collectTexts(mini, shown);
            return shown.contains("The Lighthouse Keeper");
        }, 5000));
        View window = mainPage.get().getWindow().getDecorView();
        int[] at = new int[2];
        // The player fits only when its size is positive and both its top-left and bottom-right
        // corners lie inside the main window's decor view.
        assertTrue(mini.getWidth() + "x" + mini.getHeight() + " at " + at[0] + "," + at[1], StartSupport.waitFor(() -> {
            mini.getLocationInWindow(at);
            return mini.getWidth() > 0 && mini.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                    && at[0] + mini.getWidth() <= window.getWidth() && at[1] + mini.getHeight() <= window.getHeight();
        }, 5000));
        // The same player area is tapped twice, first to pause and then to play again.
        mini.findViewById(R.id.cl_audio_player).performClick();
        assertTrue(drive(() -> !playing()));
        mini.findViewById(R.id.cl_audio_player).performClick();
        assertTrue(drive(AudioBookSupport::playing));
        // Tapping it opens the audio page again.
        mini.findViewById(R.id.iv_book_cover).performClick();
        // The cover tap starts the activity from the main page, so the intent is read from that
        // activity's queue.
        Intent back = StartSupport.waitForStarted(mainPage.get(), 5000);
        assertEquals(AudioBookActivity.class.getName(), back.getComponent().getClassName());
        mini.findViewById(R.id.iv_close).performClick();
        // Closing must both hide the floating player and stop playback.
        assertTrue(drive(() -> !FloatAudioManager.INSTANCE.isFloatShowing() && !playing()));
    }
}
