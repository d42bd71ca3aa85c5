package com.brirevik.android.app.ui.page.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import android.app.Dialog;
import android.content.Intent;
import com.brirevik.android.app.R;
import com.brirevik.android.app.data.model.AudioBookBundle;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.audio.dialog.ShortAudioDirDialog;
import com.example.yj_tts_sdk.CoreTTS;
import com.google.android.material.tabs.TabLayout;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Listening to short stories. */
public class AudioBookShortStoryTest extends AudioBookSupport {

    @Test
    public void shortStoryPlaysItsChaptersInTurnListsBooksAndMovesOnToTheNextStory() {
        AudioBookBundle bundle = new AudioBookBundle();
        bundle.setShort(true);
        Intent intent = openFromMain("b2001", "sku2001", 1, "The Night Ferry", bundle);
        assertEquals(ShortAudioBookActivity.class.getName(), intent.getComponent().getClassName());
        ShortAudioBookActivity audio = Robolectric.buildActivity(ShortAudioBookActivity.class, intent).setup().get();
        assertTrue(spoken(), drive(() -> spoken().contains("The ferry horn sounded twice")));

        // The contents list the stories recommended after this one, and the author's books.
        tap(audio.findViewById(R.id.tv_content));
        assertTrue(drive(() -> ShadowDialog.getLatestDialog() instanceof ShortAudioDirDialog));
        Dialog dir = ShadowDialog.getLatestDialog();
        assertTrue(drive(() -> texts(dir).contains("Paper Birds")));
        tap(((TabLayout) dir.findViewById(R.id.tab_layout)).getTabAt(1).view);
        assertTrue(drive(() -> texts(dir).contains("The Night Ferry") && !texts(dir).contains("Paper Birds")));
        dir.dismiss();
        // Each sentence is spoken once: one start of playback.
        assertEquals(spoken(), 1, spoken().split("The ferry horn sounded twice", -1).length - 1);

        // The first chapter ends: the story's second chapter plays.
        CoreTTS tts = CoreTTS.Companion.getInstance(audio);
        tts.getListener().onPlaybackComplete(tts);
        assertTrue(drive(() -> spoken().contains("A man in a grey coat sat down opposite")));

        // Next: the next recommended story plays and the page shows it.
        tap(audio.findViewById(R.id.img_next));
        assertTrue(spoken(), drive(() -> spoken().contains("Sota folded his first bird")
                && StartSupport.visibleTexts(audio).contains("Paper Birds")));
        // Its first sentence is spoken once, also a moment later (its contents load once).
        StartSupport.waitFor(() -> {
            runStartedServices();
            return false;
        }, 2000);
        assertEquals(spoken(), 1, spoken().split("Sota folded his first bird", -1).length - 1);
    }
}
