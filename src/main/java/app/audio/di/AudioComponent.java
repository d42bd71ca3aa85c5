/*
 * Hilt entry point on the application-wide SingletonComponent; code that Hilt does not inject can
 * obtain it and call these getters to pull six audio managers and interceptors from the graph.
 */
package app.audio.di;

import com.brirevik.android.app.ui.page.audio.manager.AudioBookManager;
import com.brirevik.android.app.ui.page.audio.manager.AudioSplitTimeManager;
import com.brirevik.android.app.ui.page.audio.manager.ChapterPriceManager;
import com.brirevik.android.app.ui.page.audio.manager.ShortAudioSplitTimeManager;

import app.audio.intercept.AudioInterceptor;
import app.audio.intercept.ShortAudioInterceptor;

import dagger.hilt.InstallIn;

import org.jetbrains.annotations.NotNull;

@dagger.hilt.EntryPoint
@InstallIn(dagger.hilt.components.SingletonComponent.class)
public interface AudioComponent {

    @NotNull
    AudioSplitTimeManager getAudioSplitTimeManager();

    /**
     * Returns the ChapterPriceManager binding.
     */
    @NotNull
    ChapterPriceManager getAudioPageManager();

    @NotNull
    ShortAudioSplitTimeManager getShortAudioSplitTimeManager();

    /**
     * Returns the ShortAudioInterceptor binding.
     */
    @NotNull
    ShortAudioInterceptor getAudioPlayerComponent();

    /**
     * Returns the AudioInterceptor binding.
     */
    @NotNull
    AudioInterceptor getAudioSettings();

    @NotNull
    AudioBookManager getAudioBookManager();

}
