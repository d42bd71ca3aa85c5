package com.brirevik.android.app.ui.page.audio;

import androidx.lifecycle.ViewModel;

import gf.Binds;
import gf.Module;
import gf.Provides;

import if_.InstallIn;

import kf.ActivityRetainedComponent;
import kf.ViewModelComponent;

import lg.IntoMap;
import lg.LazyClassKey;

import vf.OriginatingElement;

@OriginatingElement(topLevelClass = ShortAudioViewModel.class)
public final class ShortAudioViewModelModule {
  /**
   * Puts ShortAudioViewModel's key into the retained key set; the constant true only marks the key
   * as present.
   */
  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class ShortAudioViewModelKeySetModule {
    @Provides
    @IntoMap
    @LazyClassKey(ShortAudioViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provideShortAudioViewModelKeyEnabled() {
      return true;
    }
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class ShortAudioViewModelBindsModule {
    /**
     * Maps the same class key to the view model in the view-model component; lookup needs both
     * entries.
     */
    @Binds
    @IntoMap
    @LazyClassKey(ShortAudioViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel bindShortAudioViewModel(ShortAudioViewModel viewModel);
  }
}
