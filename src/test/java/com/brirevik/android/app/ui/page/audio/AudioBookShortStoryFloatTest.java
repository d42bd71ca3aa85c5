package com.brirevik.android.app.ui.page.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import android.content.Intent;
import com.brirevik.android.app.R;
import com.brirevik.android.app.data.model.AudioBookBundle;
import com.brirevik.android.app.start.StartSupport;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The short-story audio page's controls, and its mini-player after leaving it (one test a process: the host's engine speaks for the first page it connects to). */
public class AudioBookShortStoryFloatTest extends AudioBookSupport {

    /**
     * The short-story audio page shows its controls with a sign or a word, and after leaving it while the
     * story plays the mini-player is seen with the story's title.
     */
    @Test
    public void shortStoryPageShowsItsControlsAndLeavesTheMiniPlayer() {
        AudioBookBundle bundle = new AudioBookBundle();
        bundle.setShort(true);
        Intent intent = openFromMain("b2001", "sku2001", 1, "The Night Ferry", bundle);
        org.robolectric.android.controller.ActivityController<ShortAudioBookActivity> controller =
                Robolectric.buildActivity(ShortAudioBookActivity.class, intent).setup();
        ShortAudioBookActivity audio = controller.get();
        assertTrue(spoken(), drive(() -> spoken().contains("The ferry horn sounded twice")));

        // Each control is seen inside the window with its sign, or its word.
        android.view.View window = audio.getWindow().getDecorView();
        for (int id : new int[] {R.id.img_back, R.id.img_previous, R.id.img_play_pause, R.id.img_next}) {
            android.widget.ImageView control = audio.findViewById(id);
            int[] at = new int[2];
            control.getLocationInWindow(at);
            assertTrue(audio.getResources().getResourceEntryName(id) + " " + control.getWidth() + "x" + control.getHeight() + " at " + at[1],
                    control.isShown() && control.getDrawable() != null && control.getWidth() > 0 && control.getHeight() > 0
                            && at[1] + control.getHeight() <= window.getHeight());
        }
        assertTrue(StartSupport.visibleTexts(audio).toString(), StartSupport.visibleTexts(audio).contains("Contents"));
        tap(audio.findViewById(R.id.cl_speed));
        assertTrue(drive(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(texts(ShadowDialog.getLatestDialog()).toString(), texts(ShadowDialog.getLatestDialog()).containsAll(java.util.Arrays.asList("0.5x", "1.0x", "2.0x")));
        ShadowDialog.getLatestDialog().dismiss();

        // The listener leaves the page while the story plays: the mini-player floats over the main screen.
        assertTrue(drive(() -> com.brirevik.android.app.ui.page.audio.manager.ShortAudioManager.Companion.getInstance().isPlaying()));
        controller.pause().stop().destroy();
        mainPage.restart().resume();
        assertTrue(StartSupport.waitFor(com.brirevik.android.app.ui.page.audio.manager.FloatAudioManager.INSTANCE::isFloatShowing, 5000));
        android.view.View mini = com.petterp.floatingx.FloatingX.controlOrNull(com.brirevik.android.app.ui.page.audio.manager.FloatAudioManager.FLOAT_TAG).getView();
        java.util.List<String> shown = new java.util.ArrayList<>();
        assertTrue(shown.toString(), StartSupport.waitFor(() -> {
            shown.clear();
            collectTexts(mini, shown);
            return mini.isShown() && mini.getAlpha() == 1f && shown.contains("The Night Ferry");
        }, 5000));
    }
}
