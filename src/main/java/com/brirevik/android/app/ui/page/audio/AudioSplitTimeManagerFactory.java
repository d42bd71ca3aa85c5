/*
 * Supplies AudioSplitTimeManager by asking AudioModule.INSTANCE and rejecting a null result. The
 * factory itself is stateless and shared through a holder.
 */
package com.brirevik.android.app.ui.page.audio;

import com.brirevik.android.app.ui.page.audio.manager.AudioSplitTimeManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class AudioSplitTimeManagerFactory implements Factory<AudioSplitTimeManager> {
  @Override
  public AudioSplitTimeManager get() {
    // Nothing is cached here, so each call reaches AudioModule again. The Singleton scope noted on
    // the class is not applied by this method.
    return provideAudioSplitTimeManager();
  }

  public static AudioSplitTimeManagerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AudioSplitTimeManager provideAudioSplitTimeManager() {
    // If the module returns null, checkNotNullFromProvides throws a NullPointerException instead
    // of passing null on.
    return Preconditions.checkNotNullFromProvides(AudioModule.INSTANCE.provideAudioSplitTimeManager());
  }

  public static final class InstanceHolder {
    public static final AudioSplitTimeManagerFactory INSTANCE = new AudioSplitTimeManagerFactory();
  }
}
