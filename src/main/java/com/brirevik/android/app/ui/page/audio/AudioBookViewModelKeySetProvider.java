/*
 * Supplies the boolean entry that marks AudioBookViewModel in the key set. It delegates to the
 * module's provides method.
 */
package com.brirevik.android.app.ui.page.audio;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@DaggerGenerated
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
public final class AudioBookViewModelKeySetProvider implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provideAudioBookViewModelKeySet();
  }

  public static AudioBookViewModelKeySetProvider create() {
    // The factory holds no state, so one shared instance from the holder serves all callers.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provideAudioBookViewModelKeySet() {
    // Always yields true, because the module method returns a constant.
    return AudioBookViewModelModule.AudioBookViewModelKeySetModule.provideAudioBookViewModelKeyEnabled();
  }

  public static final class InstanceHolder {
    public static final AudioBookViewModelKeySetProvider INSTANCE = new AudioBookViewModelKeySetProvider();
  }
}
