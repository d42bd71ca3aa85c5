/*
 * Opens the audio page and waits for playback, then reads the title and chapter from notification
 * 1. It takes the audio focus away through the listener of the last recorded focus request,
 * expects a pause, and resumes through AudioBookServiceLauncher. Next, a headset-unplug broadcast
 * must pause playback again. Finally, skipping to the next chapter must change the notification's
 * text.
 */
package com.brirevik.android.app.ui.page.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import org.junit.Test;

/** Playback goes on behind the page with its notification. */
public class AudioBookBackgroundTest extends AudioBookSupport {

    @Test
    public void backgroundPlaybackShowsItsNotificationAndPausesOnFocusLossAndUnplug() {
        AudioBookActivity audio = openAudioPage();
        assertTrue(drive(AudioBookSupport::playing));
        // The player's notification is expected under id 1, the id the checks below read again.
        Notification n = shadowOf(audio.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals("The Lighthouse Keeper", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Chapter 1 The Island", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // A call takes the audio focus: playback pauses; the launcher's resume plays on.
        AudioManager am = audio.getSystemService(AudioManager.class);
        // A transient focus loss, such as a call, is delivered straight to the listener the app
        // registered with its last focus request.
        shadowOf(am).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertTrue(drive(() -> !playing()));
        AudioBookServiceLauncher.resume(audio, false);
        assertTrue(drive(AudioBookSupport::playing));
        // The headset is unplugged: playback pauses.
        Intent unplug = new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 0);
        // A state extra of 0 on ACTION_HEADSET_PLUG means the headset was unplugged.
        audio.sendBroadcast(unplug);
        assertTrue(drive(() -> !playing()));
        // Skipping to the next chapter while paused must still update the notification's text to
        // chapter 2.
        AudioBookServiceLauncher.next(audio);
        assertTrue(drive(() -> "Chapter 2 The Box".equals(String.valueOf(shadowOf(audio.getSystemService(NotificationManager.class))
                .getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT)))));
    }
}
