/*
 * Dagger factory for the AudioBookPlayer binding, built from an application Context by calling
 * AudioModule.INSTANCE.providePlaybackController. get() reads the context provider and calls the
 * static provideAudioPlayer each time, and caches nothing itself.
 */
package com.brirevik.android.app.ui.page.audio;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@ScopeMetadata("javax.inject.Singleton")
public final class AudioPlayerFactory implements Factory<AudioBookPlayer> {
    public final Provider<Context> contextProvider;

    public AudioPlayerFactory(Provider<Context> context) {
        this.contextProvider = context;
    }

    public static AudioPlayerFactory create(Provider<Context> contextProvider) {
        return new AudioPlayerFactory(contextProvider);
    }

    public static AudioBookPlayer provideAudioPlayer(Context context) {
        // checkNotNullFromProvides throws NullPointerException if the module method returns null,
        // so a null player never reaches a caller.
        return Preconditions.checkNotNullFromProvides(AudioModule.INSTANCE.providePlaybackController(context));
    }

    @Override
    public AudioBookPlayer get() {
        return provideAudioPlayer(this.contextProvider.get());
    }
}
