package com.brirevik.android.app.ui.page.audio.manager;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@QualifierMetadata
public final class AudioChapterPriceManagerMembersInjector implements MembersInjector<AudioChapterPriceManager> {
    public final Provider<AudioBookManager> audioBookManagerProvider;

    public AudioChapterPriceManagerMembersInjector(Provider<AudioBookManager> audioBookManagerProvider) {
        this.audioBookManagerProvider = audioBookManagerProvider;
    }

    public static MembersInjector<AudioChapterPriceManager> create(Provider<AudioBookManager> audioBookManagerProvider) {
        return new AudioChapterPriceManagerMembersInjector(audioBookManagerProvider);
    }

    /**
     * Names the field written below; keep both in step on a rename.
     */
    @InjectedFieldSignature("com.brirevik.android.app.ui.page.audio.manager.AudioChapterPriceManager.mAudioBookManager")
    public static void injectAudioBookManager(AudioChapterPriceManager instance, AudioBookManager audioBookManager) {
        // Direct field write, so mAudioBookManager must stay non-private in this package.
        instance.mAudioBookManager = audioBookManager;
    }

    @Override
    public void injectMembers(AudioChapterPriceManager instance) {
        // Asks the provider again on every call and overwrites any earlier value.
        injectAudioBookManager(instance, this.audioBookManagerProvider.get());
    }
}
