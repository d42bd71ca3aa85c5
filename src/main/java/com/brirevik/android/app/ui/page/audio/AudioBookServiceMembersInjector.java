/*
 * Fills an AudioBookService's audioBookManager and splitTimeManager fields from two providers.
 * injectMembers fetches one value from each provider and hands it to the matching static setter.
 * The setters can also be called directly to assign chosen values.
 */
package com.brirevik.android.app.ui.page.audio;

import com.brirevik.android.app.ui.page.audio.manager.AudioBookManager;
import com.brirevik.android.app.ui.page.audio.manager.AudioSplitTimeManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

import dagger.MembersInjector;

@DaggerGenerated
@QualifierMetadata
public final class AudioBookServiceMembersInjector implements MembersInjector<AudioBookService> {
  /**
   * Its get() is called once per injectMembers call. The result lands in the service's
   * audioBookManager field, even though the setter's parameter is named differently.
   */
  public final Provider<AudioBookManager> audioBookManagerProvider;

  public final Provider<AudioSplitTimeManager> splitTimeManagerProvider;

  public AudioBookServiceMembersInjector(Provider<AudioBookManager> audioBookManagerProvider,
      Provider<AudioSplitTimeManager> splitTimeManagerProvider) {
    this.audioBookManagerProvider = audioBookManagerProvider;
    this.splitTimeManagerProvider = splitTimeManagerProvider;
  }

  public static MembersInjector<AudioBookService> create(
      Provider<AudioBookManager> audioBookManagerProvider,
      Provider<AudioSplitTimeManager> splitTimeManagerProvider) {
    return new AudioBookServiceMembersInjector(audioBookManagerProvider, splitTimeManagerProvider);
  }

  @Override
  public void injectMembers(AudioBookService instance) {
    // The manager is written before the split-time manager. A repeated call fetches new values
    // from both providers and overwrites both fields.
    injectMAudioBookManager(instance, audioBookManagerProvider.get());
    injectSplitTimeManager(instance, splitTimeManagerProvider.get());
  }

  /**
   * The string names the target field; renaming audioBookManager in the service requires this to
   * match.
   */
  @InjectedFieldSignature("com.brirevik.android.app.ui.page.audio.AudioBookService.audioBookManager")
  public static void injectMAudioBookManager(AudioBookService instance,
      AudioBookManager mAudioBookManager) {
    instance.audioBookManager = mAudioBookManager;
  }

  /**
   * The string must match the service's splitTimeManager field name.
   */
  @InjectedFieldSignature("com.brirevik.android.app.ui.page.audio.AudioBookService.splitTimeManager")
  public static void injectSplitTimeManager(AudioBookService instance,
      AudioSplitTimeManager splitTimeManager) {
    // A direct assignment, so the field must stay non-private and within this package.
    instance.splitTimeManager = splitTimeManager;
  }
}
