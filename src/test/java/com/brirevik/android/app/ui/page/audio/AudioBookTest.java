package com.brirevik.android.app.ui.page.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import java.util.Collections;
import java.util.Locale;

import com.brirevik.android.app.data.model.AudioBookBundle;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.audio.manager.AudioBookManager;
import com.brirevik.android.app.ui.page.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTextToSpeech;

import app.bookcopy.BookNavigator;
import app.user.UserManager;
import backend.Backend;

/** Listening to a book: the player loads the chapter from the stand-in and plays, pauses and moves on. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AudioBookTest {

    @After
    public void tearDown() {
        Backend.reset();
    }

    @Test
    public void listenPlaysPausesAndMovesToTheNextChapter() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        // The host's speech engine has an English voice.
        ShadowTextToSpeech.addVoice(new Voice("en-us-host", Locale.US, Voice.QUALITY_NORMAL, Voice.LATENCY_NORMAL, false, Collections.emptySet()));
        StartSupport.pointAppAtBackend();
        RuntimeEnvironment.getApplication();
        StartSupport.waitFor(() -> UserManager.getInstance().isLoggedIn(), 20000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        AudioBookBundle bundle = new AudioBookBundle();
        bundle.setBookId("b1001");
        bundle.setSkuId("sku1001");
        bundle.setChapterNumber(1);
        bundle.setTitle("The Lighthouse Keeper");
        bundle.setKnowBookType(true);
        BookNavigator.openAudioBook(main, bundle);
        Intent intent = StartSupport.waitForStarted(main, 5000);
        assertNotNull(intent);
        AudioBookActivity audio = Robolectric.buildActivity(AudioBookActivity.class, intent).setup().get();

        boolean shown = StartSupport.waitFor(() -> StartSupport.visibleTexts(audio).contains("Chapter 1 The Island"), 20000);
        assertTrue(StartSupport.visibleTexts(audio).toString(), shown);
        assertTrue("speaks the chapter", StartSupport.waitFor(() -> spoken().contains("The boat left her on the rocks at dawn."), 20000));

        audio.getBinding().imgPlayPause.performClick();
        assertTrue("paused", StartSupport.waitFor(() -> !playing(), 5000));

        audio.getBinding().imgNext.performClick();
        assertTrue(StartSupport.visibleTexts(audio).toString(),
                StartSupport.waitFor(() -> StartSupport.visibleTexts(audio).contains("Chapter 2 The Box"), 20000));
    }

    /** What the host's speech engine was given to say. */
    private static String spoken() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        return tts == null ? "" : String.join(" ", ((ShadowTextToSpeech) Shadow.extract(tts)).getSpokenTextList());
    }

    private static boolean playing() {
        AudioBookState state = AudioBookManager.Companion.getInstance().getPlaybackController();
        return state != null && state.isPlaying();
    }
}
