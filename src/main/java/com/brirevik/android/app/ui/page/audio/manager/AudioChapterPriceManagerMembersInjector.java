/*
 * Field injector for ChapterPriceManager that sets its single audioBookManager field from a
 * provider. The static setter is shared with AudioChapterPriceManagerFactory.get, and
 * injectMembers reads the provider anew on each call.
 */
package com.brirevik.android.app.ui.page.audio.manager;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@QualifierMetadata
public final class AudioChapterPriceManagerMembersInjector implements MembersInjector<ChapterPriceManager> {
    public final Provider<AudioBookManager> audioBookManagerProvider;

    public AudioChapterPriceManagerMembersInjector(Provider<AudioBookManager> audioBookManagerProvider) {
        this.audioBookManagerProvider = audioBookManagerProvider;
    }

    public static MembersInjector<ChapterPriceManager> create(Provider<AudioBookManager> audioBookManagerProvider) {
        return new AudioChapterPriceManagerMembersInjector(audioBookManagerProvider);
    }

    @InjectedFieldSignature("com.brirevik.android.app.ui.page.audio.manager.ChapterPriceManager.audioBookManager")
    public static void injectAudioBookManager(ChapterPriceManager instance, AudioBookManager audioBookManager) {
        // A direct field write with no null check, so the field must be accessible from this
        // package.
        instance.audioBookManager = audioBookManager;
    }

    @Override
    public void injectMembers(ChapterPriceManager instance) {
        injectAudioBookManager(instance, this.audioBookManagerProvider.get());
    }
}
