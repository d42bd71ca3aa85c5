/*
 * Supplies ShortAudioSplitTimeManager by asking AudioModule.INSTANCE and rejecting a null result.
 * The factory holds no state and is shared through a holder.
 */
package com.brirevik.android.app.ui.page.audio;

import com.brirevik.android.app.ui.page.audio.manager.ShortAudioSplitTimeManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ShortAudioSplitTimeManagerFactory implements Factory<ShortAudioSplitTimeManager> {
  @Override
  public ShortAudioSplitTimeManager get() {
    // Nothing is cached here, so each call reaches AudioModule again. The Singleton scope noted on
    // the class is not applied by this method.
    return provideShortAudioSplitTimeManager();
  }

  public static ShortAudioSplitTimeManagerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ShortAudioSplitTimeManager provideShortAudioSplitTimeManager() {
    // If the module returns null, checkNotNullFromProvides throws a NullPointerException rather
    // than passing null on.
    return Preconditions.checkNotNullFromProvides(AudioModule.INSTANCE.provideShortAudioSplitTimeManager());
  }

  public static final class InstanceHolder {
    public static final ShortAudioSplitTimeManagerFactory INSTANCE = new ShortAudioSplitTimeManagerFactory();
  }
}
