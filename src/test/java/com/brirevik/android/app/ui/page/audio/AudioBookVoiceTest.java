package com.brirevik.android.app.ui.page.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.brirevik.android.app.R;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.audio.dialog.CheckWifiDialog;
import com.brirevik.android.app.ui.page.audio.manager.AudioBookManager;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Voices and speed of the player. */
public class AudioBookVoiceTest extends AudioBookSupport {

    @Test
    public void voiceDownloadedOnMobileDataIsKeptSpeaksAndSpeedIsSet() {
        // The device plays the audio files the offline engine writes.
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        AudioBookActivity audio = openAudioPage();
        tap(audio.findViewById(R.id.cl_voice_tone));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(StartSupport.waitFor(() -> texts(sheet).containsAll(Arrays.asList("Amy", "Ryan")), 5000));
        // A cancel listener set on the sheet leaves it at work: the download's progress still shows in it.
        sheet.setOnCancelListener(dialog -> { });
        // Off Wi-Fi the download asks first.
        View amy = row(sheet, "Amy");
        amy.findViewById(R.id.tv_download).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(texts(ask).toString(), texts(ask).contains("Download(21.5)M"));
        // Turned with the device, the ask is made anew from its class, as the system restores it.
        assertTrue(audio.getSupportFragmentManager().getFragmentFactory().instantiate(audio.getClassLoader(),
                CheckWifiDialog.class.getName()) instanceof CheckWifiDialog);
        ask.findViewById(R.id.tv_download).performClick();
        assertTrue(texts(sheet).toString(), StartSupport.waitFor(() -> texts(sheet).contains("Ready"), 20000));
        row(sheet, "Amy").performClick();
        assertTrue(StartSupport.waitFor(() -> "en-amy".equals(AudioBookManager.Companion.getInstance().getVoiceId()), 5000));
        // The downloaded voice speaks the chapter.
        assertTrue(drive(() -> playing() && players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED)));

        tap(audio.findViewById(R.id.cl_speed));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_speed5).performClick();
        assertEquals("1.5", ((TextView) audio.findViewById(R.id.tv_speed)).getText().toString());
    }
}
