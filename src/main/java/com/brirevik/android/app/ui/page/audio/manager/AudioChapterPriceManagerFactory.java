/*
 * Dagger factory that builds a ChapterPriceManager and sets its audioBookManager field from the
 * given provider. Each get() makes a new manager and requests a manager from the provider every
 * time.
 */
package com.brirevik.android.app.ui.page.audio.manager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class AudioChapterPriceManagerFactory implements Factory<ChapterPriceManager> {
    public final Provider<AudioBookManager> audioBookManagerProvider;

    public AudioChapterPriceManagerFactory(Provider<AudioBookManager> audioBookManagerProvider) {
        this.audioBookManagerProvider = audioBookManagerProvider;
    }

    public static AudioChapterPriceManagerFactory create(Provider<AudioBookManager> audioBookManagerProvider) {
        return new AudioChapterPriceManagerFactory(audioBookManagerProvider);
    }

    public static ChapterPriceManager newInstance() {
        return new ChapterPriceManager();
    }

    @Override
    public ChapterPriceManager get() {
        // Construction and field injection are separate steps, so the price manager exists briefly
        // without its audio book manager.
        final ChapterPriceManager instance = newInstance();
        // Uses the static setter from AudioChapterPriceManagerMembersInjector, the same one its
        // injectMembers calls.
        AudioChapterPriceManagerMembersInjector.injectAudioBookManager(instance, this.audioBookManagerProvider.get());
        return instance;
    }
}
