package com.brirevik.android.app.ui.page.audio;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.app.Dialog;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import com.brirevik.android.app.R;
import com.example.yj_tts_sdk.CoreTTS;
import com.brirevik.android.app.application.MyApp;
import com.brirevik.android.app.data.model.AudioBookBundle;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.audio.manager.AudioBookManager;
import com.brirevik.android.app.ui.page.audio.manager.FloatAudioManager;
import com.brirevik.android.app.ui.page.main.MainActivity;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTextToSpeech;
import app.bookcopy.BookNavigator;
import app.user.UserManager;

/** What the audio tests share: the app started, the host's engine connected, the audio page opened, the services run. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class AudioBookSupport {

    /** A new process: no speech engine, service or mini-player is left from the test before. */
    @Before
    public void freshAudio() throws ReflectiveOperationException {
        Field engine = CoreTTS.class.getDeclaredField("instance");
        engine.setAccessible(true);
        engine.set(null, null);
        AudioBookServiceLauncher.updateServiceState(AudioBookServiceLauncher.ForegroundServiceState.NOT_STARTED);
        FloatAudioManager.INSTANCE.setFloatView(null);
    }

    protected static List<String> texts(Dialog dialog) {
        StartSupport.waitFor(() -> false, 200);
        List<String> texts = new ArrayList<>();
        collectTexts(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    protected static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The list row that shows the voice's name. */
    protected static View row(Dialog dialog, String name) {
        RecyclerView list = dialog.findViewById(R.id.rv_quality_timbre);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.tv_voice_name);
            if (label != null && name.contentEquals(label.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The app started, the host's engine connected, and the audio page opened from the main screen on b1001. */
    protected AudioBookActivity openAudioPage() {
        return openAudioPage("b1001", "sku1001", 1, "The Lighthouse Keeper", "Chapter 1 The Island");
    }

    protected AudioBookActivity openAudioPage(String bookId, String skuId, int chapter, String title, String chapterTitle) {
        Intent intent = openFromMain(bookId, skuId, chapter, title, new AudioBookBundle());
        page = Robolectric.buildActivity(AudioBookActivity.class, intent).setup();
        AudioBookActivity audio = page.get();

        boolean shown = StartSupport.waitFor(() -> StartSupport.visibleTexts(audio).contains(chapterTitle), 20000);
        assertTrue(StartSupport.visibleTexts(audio).toString(), shown);
        // The book's language (from its contents) picks the host's English voice.
        assertTrue(StartSupport.waitFor(() -> "en-us-host".equals(AudioBookManager.Companion.getInstance().getVoiceId()), 20000));
        return audio;
    }

    /** The app started, the host's engine connected, and the main screen opened the audio page of the bundle's book. */
    protected Intent openFromMain(String bookId, String skuId, int chapter, String title, AudioBookBundle bundle) {
        MainActivity main = startMain();
        bundle.setBookId(bookId);
        bundle.setSkuId(skuId);
        bundle.setChapterNumber(chapter);
        bundle.setTitle(title);
        bundle.setKnowBookType(true);
        BookNavigator.openAudioBook(main, bundle);
        Intent intent = StartSupport.waitForStarted(main, 5000);
        assertNotNull(intent);
        mainPage.pause().stop();
        return intent;
    }

    /** The app started, the host's engine connected, and the main screen shown. */
    protected MainActivity startMain() {
        // The host's speech engine has an English voice.
        ShadowTextToSpeech.addVoice(new Voice("en-us-host", Locale.US, Voice.QUALITY_NORMAL, Voice.LATENCY_NORMAL, false, Collections.emptySet()));
        StartSupport.pointAppAtBackend();
        RuntimeEnvironment.getApplication();
        StartSupport.waitFor(() -> UserManager.getInstance().isLoggedIn(), 20000);
        // The host's engine connects: its init callback reports success.
        assertTrue(StartSupport.waitFor(() -> held(ShadowTextToSpeech.getLastTextToSpeechInstance()), 10000));
        connectEngine();
        mainPage = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainPage.get();
        // The main screen has fetched the downloadable voices.
        StartSupport.waitFor(() -> ((MyApp) main.getApplication()).getMyAppViewModel().getTimbreListByLanguage("en") != null, 10000);
        return main;
    }

    /**
     * The host's engine that the app created last connects (its init callback reports success).
     * Speaking takes time on a device: the sentence being spoken does not end while the test runs.
     */
    protected void connectEngine() {
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        if (engine == null || engine == connected || !held(engine)) {
            return;
        }
        connected = engine;
        engines.add(engine);
        ShadowTextToSpeech host = Shadow.extract(engine);
        host.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        UtteranceProgressListener app = host.getUtteranceProgressListener();
        if (app == null) {
            return;
        }
        engine.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String id) {
                utterance = id;
                app.onStart(id);
            }

            @Override
            public void onDone(String id) {
                // Still speaking.
            }

            @Override
            public void onError(String id) {
                app.onError(id);
            }

            @Override
            public void onRangeStart(String id, int start, int end, int frame) {
                app.onRangeStart(id, start, end, frame);
            }
        });
    }

    /** The app holds the engine (its constructor has returned): only then does its init callback find it. */
    private static boolean held(TextToSpeech engine) {
        try {
            Object core = field(CoreTTS.class, "instance", null);
            Object handler = core == null ? null : field(CoreTTS.class, "nativeTTSHandler", core);
            return engine != null && handler != null && field(handler.getClass(), "tts", handler) == engine;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Object field(Class<?> type, String name, Object owner) throws ReflectiveOperationException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Waits while the main looper and the services the app started run. */
    protected boolean drive(BooleanSupplier condition) {
        return StartSupport.waitFor(() -> {
            runStartedServices();
            connectEngine();
            return condition.getAsBoolean();
        }, 20000);
    }

    protected String utterance;
    protected TextToSpeech connected;
    protected final List<TextToSpeech> engines = new ArrayList<>();
    protected ActivityController<MainActivity> mainPage;
    protected ActivityController<AudioBookActivity> page;
    protected ServiceController<AudioBookService> service;
    protected ServiceController<ShortAudioService> shortService;
    protected int startId;

    /** Runs the services the app started (the host starts none by itself). */
    protected void runStartedServices() {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = i.getComponent() == null ? "" : i.getComponent().getClassName();
            if (AudioBookService.class.getName().equals(name)) {
                if (service == null) {
                    service = Robolectric.buildService(AudioBookService.class, i).create();
                }
                service.withIntent(i).startCommand(0, ++startId);
            } else if (ShortAudioService.class.getName().equals(name)) {
                if (shortService == null) {
                    shortService = Robolectric.buildService(ShortAudioService.class, i).create();
                }
                shortService.withIntent(i).startCommand(0, ++startId);
            }
        }
    }

    /** The engine reports that it speaks the current sentence's word at [at]. */
    protected void say(int at) {
        ((ShadowTextToSpeech) Shadow.extract(ShadowTextToSpeech.getLastTextToSpeechInstance()))
                .getUtteranceProgressListener().onRangeStart(utterance, at, at + 4, 0);
        StartSupport.waitFor(() -> false, 200);
    }

    /** A user's tap, a moment after the last one (the controls ignore taps in quick succession). */
    protected static void tap(View view) {
        StartSupport.waitFor(() -> false, 600);
        view.performClick();
    }

    /** What the host's speech engine was given to say. */
    protected String spoken() {
        StringBuilder all = new StringBuilder();
        for (TextToSpeech tts : engines) {
            all.append(String.join(" ", ((ShadowTextToSpeech) Shadow.extract(tts)).getSpokenTextList())).append(' ');
        }
        return all.toString();
    }

    protected static boolean playing() {
        AudioBookState state = AudioBookManager.Companion.getInstance().getPlaybackController();
        return state != null && state.isPlaying();
    }
}
