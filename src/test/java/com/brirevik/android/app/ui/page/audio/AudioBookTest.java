package com.brirevik.android.app.ui.page.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import com.brirevik.android.app.R;
import com.example.yj_tts_sdk.CoreTTS;
import com.brirevik.android.app.application.MyApp;
import com.brirevik.android.app.application.viewmodel.MyAppViewModel;
import com.brirevik.android.app.data.model.RewardsAdRequestBean;
import com.brirevik.android.app.data.network.ApiFactory;
import com.brirevik.android.app.data.network.api.RewardsService;
import com.brirevik.android.app.ui.page.audio.dialog.AudioUnlockDialog;
import com.brirevik.android.app.ui.page.web.H5PayActivity;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import com.brirevik.android.app.data.model.AudioBookBundle;
import com.brirevik.android.app.data.room.repository.BookDataSource;
import com.brirevik.android.app.ui.page.bookstore.bookdetail.BookDetailActivity;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.audio.manager.AudioBookManager;
import com.brirevik.android.app.ui.page.audio.manager.FloatAudioManager;
import com.petterp.floatingx.FloatingX;
import com.brirevik.android.app.ui.page.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import app.bookcopy.BookNavigator;
import app.user.UserManager;

/** Listening to a book: the player loads the chapter from the stand-in and plays, pauses and moves on. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AudioBookTest {


    /** A new process: no speech engine, service or mini-player is left from the test before. */
    @Before
    public void freshAudio() throws ReflectiveOperationException {
        Field engine = CoreTTS.class.getDeclaredField("instance");
        engine.setAccessible(true);
        engine.set(null, null);
        AudioBookServiceLauncher.updateServiceState(AudioBookServiceLauncher.ForegroundServiceState.NOT_STARTED);
        FloatAudioManager.INSTANCE.setFloatView(null);
    }

    @Test
    public void listenPlaysPausesAndMovesToTheNextChapter() {
        AudioBookActivity audio = openAudioPage();
        // The service speaks the chapter through the host's engine.
        assertTrue(spoken(), drive(() -> spoken().contains("The boat left her on the rocks at dawn") && playing()));
        // Progress shows as the engine speaks; forward moves the position on and rewind back.
        SeekBar bar = audio.findViewById(R.id.custom_seekbar);
        say(20);
        assertTrue(drive(() -> bar.getProgress() > 0));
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
        // Add to shelf, then the cover opens the book's detail.
        tap(audio.findViewById(R.id.tv_add));
        assertTrue(StartSupport.waitFor(() -> BookDataSource.getInstance().isBookOnShelf("b1001"), 5000));
        tap(audio.findViewById(R.id.cl_detail));
        Intent detail = StartSupport.waitForStarted(audio, 5000);
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void backgroundPlaybackShowsItsNotificationAndPausesOnFocusLossAndUnplug() {
        AudioBookActivity audio = openAudioPage();
        assertTrue(drive(AudioBookTest::playing));
        Notification n = shadowOf(audio.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals("The Lighthouse Keeper", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Chapter 1 The Island", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // A call takes the audio focus: playback pauses; the launcher's resume plays on.
        AudioManager am = audio.getSystemService(AudioManager.class);
        shadowOf(am).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertTrue(drive(() -> !playing()));
        AudioBookServiceLauncher.resume(audio, false);
        assertTrue(drive(AudioBookTest::playing));
        // The headset is unplugged: playback pauses.
        Intent unplug = new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 0);
        audio.sendBroadcast(unplug);
        assertTrue(drive(() -> !playing()));
        AudioBookServiceLauncher.next(audio);
        assertTrue(drive(() -> "Chapter 2 The Box".equals(String.valueOf(shadowOf(audio.getSystemService(NotificationManager.class))
                .getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT)))));
    }

    @Test
    public void floatingPlayerShowsWhileAudioPlaysAndReturnsToThePage() {
        AudioBookActivity audio = openAudioPage();
        assertTrue(drive(AudioBookTest::playing));
        // The listener leaves the audio page while it plays: the mini-player floats over the main screen.
        page.pause().stop().destroy();
        mainPage.restart().resume();
        assertTrue(StartSupport.waitFor(FloatAudioManager.INSTANCE::isFloatShowing, 5000));
        View mini = FloatingX.controlOrNull(FloatAudioManager.FLOAT_TAG).getView();
        assertTrue(mini.isShown());
        mini.findViewById(R.id.cl_audio_player).performClick();
        assertTrue(drive(() -> !playing()));
        mini.findViewById(R.id.cl_audio_player).performClick();
        assertTrue(drive(AudioBookTest::playing));
        // Tapping it opens the audio page again.
        mini.findViewById(R.id.iv_book_cover).performClick();
        Intent back = StartSupport.waitForStarted(mainPage.get(), 5000);
        assertEquals(AudioBookActivity.class.getName(), back.getComponent().getClassName());
        mini.findViewById(R.id.iv_close).performClick();
        assertTrue(drive(() -> !FloatAudioManager.INSTANCE.isFloatShowing() && !playing()));
    }

    @Test
    public void paidChapterUnlocksWithCoinsOrOpensRecharge() throws Exception {
        AudioBookActivity audio = openAudioPage("b1002", "sku1002", 1, "Orchard of Stars", "Chapter 1 Seeds");
        // The user has earned 16 coins (an ad and the check-in); chapter 2 costs 15.
        RewardsService rewards = ApiFactory.getInstance().create(RewardsService.class);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> rewards.claimAd(new RewardsAdRequestBean(), c));
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> rewards.signInAd(new RewardsAdRequestBean(), c));
        MyAppViewModel wallet = ((MyApp) audio.getApplication()).getMyAppViewModel();
        wallet.asyncGetWalletBalance();
        assertTrue(StartSupport.waitFor(() -> wallet.getWalletInfo() != null && wallet.getWalletInfo().getBalance() == 16, 20000));

        tap(audio.findViewById(R.id.img_next));
        assertTrue(drive(() -> ShadowDialog.getLatestDialog() instanceof AudioUnlockDialog && ShadowDialog.getLatestDialog().isShowing()));
        Dialog unlock = ShadowDialog.getLatestDialog();
        assertTrue(texts(unlock).toString(), texts(unlock).contains("15"));
        unlock.findViewById(R.id.chapter_unlock).performClick();
        assertTrue(spoken(), drive(() -> spoken().contains("They planted the first tree by the river")));

        // Chapter 3 costs 15 too, and 1 coin is left: unlocking opens the recharge page.
        tap(audio.findViewById(R.id.img_next));
        assertTrue(drive(() -> ShadowDialog.getLatestDialog() != unlock && ShadowDialog.getLatestDialog() instanceof AudioUnlockDialog));
        wallet.asyncGetWalletBalance();
        StartSupport.waitFor(() -> wallet.getWalletInfo().getBalance() == 1, 10000);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.chapter_unlock));
        assertTrue(StartSupport.waitFor(() -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && H5PayActivity.class.getName().equals(i.getComponent().getClassName())) {
                    return true;
                }
            }
            return false;
        }, 5000));
    }

    @Test
    public void voiceDownloadedOnMobileDataIsKeptAndSpeedIsSet() {
        AudioBookActivity audio = openAudioPage();
        tap(audio.findViewById(R.id.cl_voice_tone));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(StartSupport.waitFor(() -> texts(sheet).containsAll(Arrays.asList("Amy", "Ryan")), 5000));
        // Off Wi-Fi the download asks first.
        View amy = row(sheet, "Amy");
        amy.findViewById(R.id.tv_download).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(texts(ask).toString(), texts(ask).contains("Download(21.5)M"));
        ask.findViewById(R.id.tv_download).performClick();
        assertTrue(StartSupport.waitFor(() -> texts(sheet).contains("Ready"), 20000));
        row(sheet, "Amy").performClick();
        assertTrue(StartSupport.waitFor(() -> "en-amy".equals(AudioBookManager.Companion.getInstance().getVoiceId()), 5000));

        tap(audio.findViewById(R.id.cl_speed));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_speed5).performClick();
        assertEquals("1.5", ((TextView) audio.findViewById(R.id.tv_speed)).getText().toString());
    }

    private static List<String> texts(Dialog dialog) {
        StartSupport.waitFor(() -> false, 200);
        List<String> texts = new ArrayList<>();
        collectTexts(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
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
    private static View row(Dialog dialog, String name) {
        RecyclerView list = dialog.findViewById(R.id.rv_quality_timbre);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.tv_voice_name);
            if (label != null && name.contentEquals(label.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void shortStoryPlaysShowsRecommendationsAndMovesToTheNextStory() {
        AudioBookBundle bundle = new AudioBookBundle();
        bundle.setShort(true);
        Intent intent = openFromMain("b2001", "sku2001", 1, "The Night Ferry", bundle);
        assertEquals(ShortAudioBookActivity.class.getName(), intent.getComponent().getClassName());
        ShortAudioBookActivity audio = Robolectric.buildActivity(ShortAudioBookActivity.class, intent).setup().get();
        assertTrue(spoken(), drive(() -> spoken().contains("The ferry horn sounded twice")));
        // The contents show the recommended stories and the author's books.
        tap(audio.findViewById(R.id.tv_content));
        Dialog books = ShadowDialog.getLatestDialog();
        assertTrue(StartSupport.waitFor(() -> texts(books).toString().contains("Paper Birds"), 10000));
        books.dismiss();
        tap(audio.findViewById(R.id.img_next));
        assertTrue(spoken(), drive(() -> spoken().contains("Sota folded his first bird")));
    }

    /** The app started, the host's engine connected, and the audio page opened from the main screen on b1001. */
    private AudioBookActivity openAudioPage() {
        return openAudioPage("b1001", "sku1001", 1, "The Lighthouse Keeper", "Chapter 1 The Island");
    }

    private AudioBookActivity openAudioPage(String bookId, String skuId, int chapter, String title, String chapterTitle) {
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
    private Intent openFromMain(String bookId, String skuId, int chapter, String title, AudioBookBundle bundle) {
        // The host's speech engine has an English voice.
        ShadowTextToSpeech.addVoice(new Voice("en-us-host", Locale.US, Voice.QUALITY_NORMAL, Voice.LATENCY_NORMAL, false, Collections.emptySet()));
        StartSupport.pointAppAtBackend();
        RuntimeEnvironment.getApplication();
        StartSupport.waitFor(() -> UserManager.getInstance().isLoggedIn(), 20000);
        // The host's engine connects: its init callback reports success.
        assertTrue(StartSupport.waitFor(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null, 10000));
        connectEngine();
        mainPage = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainPage.get();
        // The main screen has fetched the downloadable voices.
        StartSupport.waitFor(() -> ((MyApp) main.getApplication()).getMyAppViewModel().getTimbreListByLanguage("en") != null, 10000);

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

    /**
     * The host's engine that the app created last connects (its init callback reports success).
     * Speaking takes time on a device: the sentence being spoken does not end while the test runs.
     */
    private void connectEngine() {
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        if (engine == null || engine == connected) {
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

    /** Waits while the main looper and the services the app started run. */
    private boolean drive(BooleanSupplier condition) {
        return StartSupport.waitFor(() -> {
            runStartedServices();
            connectEngine();
            return condition.getAsBoolean();
        }, 20000);
    }

    private String utterance;
    private TextToSpeech connected;
    private final List<TextToSpeech> engines = new ArrayList<>();
    private ActivityController<MainActivity> mainPage;
    private ActivityController<AudioBookActivity> page;
    private ServiceController<AudioBookService> service;
    private ServiceController<ShortAudioService> shortService;
    private int startId;

    /** Runs the services the app started (the host starts none by itself). */
    private void runStartedServices() {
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
    private void say(int at) {
        ((ShadowTextToSpeech) Shadow.extract(ShadowTextToSpeech.getLastTextToSpeechInstance()))
                .getUtteranceProgressListener().onRangeStart(utterance, at, at + 4, 0);
        StartSupport.waitFor(() -> false, 200);
    }

    /** A user's tap, a moment after the last one (the controls ignore taps in quick succession). */
    private static void tap(View view) {
        StartSupport.waitFor(() -> false, 600);
        view.performClick();
    }

    /** What the host's speech engine was given to say. */
    private String spoken() {
        StringBuilder all = new StringBuilder();
        for (TextToSpeech tts : engines) {
            all.append(String.join(" ", ((ShadowTextToSpeech) Shadow.extract(tts)).getSpokenTextList())).append(' ');
        }
        return all.toString();
    }

    private static boolean playing() {
        AudioBookState state = AudioBookManager.Companion.getInstance().getPlaybackController();
        return state != null && state.isPlaying();
    }
}
