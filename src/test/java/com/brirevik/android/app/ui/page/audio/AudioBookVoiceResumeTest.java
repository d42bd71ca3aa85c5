/*
 * Recreates a half-finished download of the Amy voice on disk, then drives the voice sheet until
 * that voice is ready, chosen and playing. The full file is fetched from the backend and its first
 * half is written as the temp zip, next to an info file. The sheet's download button, the confirm
 * dialog and the row tap then follow in that order.
 */
package com.brirevik.android.app.ui.page.audio;

import static org.junit.Assert.assertTrue;
import android.app.Dialog;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import backend.Backend;
import com.brirevik.android.app.R;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.audio.manager.AudioBookManager;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** A voice download that stopped halfway, resumed from a server that sends the whole file again. */
public class AudioBookVoiceResumeTest extends AudioBookSupport {

    @Test
    public void interruptedVoiceDownloadResumesToAWorkingVoice() throws Exception {
        // The device plays the audio files the offline engine writes.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        AudioBookActivity audio = openAudioPage();
        // An earlier download of Amy stopped halfway; the server ignores the resume range.
        byte[] zip;
        // The whole file is read up front, so its length sets both the truncated temp file and the
        // numbers in the info file.
        try (InputStream in = new URL(Backend.start() + "voices/en-amy.mp3").openStream()) {
            zip = in.readAllBytes();
        }
        File models = new File(audio.getExternalFilesDir(null), "tts_models");
        models.mkdirs();
        Files.write(new File(models, "en-amy_temp.zip").toPath(), Arrays.copyOf(zip, zip.length / 2));
        // The info file holds two lines, the total and then the bytes already held: a 1000-byte
        // file gives "1000\n500", which matches the 500-byte temp zip.
        Files.write(new File(models, "en-amy_download.info").toPath(), (zip.length + "\n" + zip.length / 2).getBytes());
        tap(audio.findViewById(R.id.cl_voice_tone));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(StartSupport.waitFor(() -> texts(sheet).contains("Amy"), 5000));
        row(sheet, "Amy").findViewById(R.id.tv_download).performClick();
        // At this point the latest dialog is the download confirmation raised by the row's button,
        // not the sheet.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_download).performClick();
        assertTrue(texts(sheet).toString(), StartSupport.waitFor(() -> texts(sheet).contains("Ready"), 20000));
        row(sheet, "Amy").performClick();
        assertTrue(StartSupport.waitFor(() -> "en-amy".equals(AudioBookManager.Companion.getInstance().getVoiceId()), 5000));
        assertTrue(drive(AudioBookSupport::playing));
    }
}
