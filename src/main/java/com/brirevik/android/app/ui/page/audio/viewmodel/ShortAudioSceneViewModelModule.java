/*
 * Registers ShortAudioSceneViewModel with Hilt's view model lookup through two map contributions
 * keyed by the same class. ViewModelBindingModule, installed in the view model component, exposes
 * the concrete view model as a ViewModel. ViewModelFlagModule, installed in the activity-retained
 * component, adds the class to the key set with a constant true value.
 */
package com.brirevik.android.app.ui.page.audio.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import dagger.Module;
import dagger.Provides;

@dagger.hilt.codegen.OriginatingElement(
    topLevelClass = ShortAudioSceneViewModel.class
)
public final class ShortAudioSceneViewModelModule {

  @Module
  @dagger.hilt.InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
  public abstract static class ViewModelBindingModule {
    @dagger.Binds
    @dagger.multibindings.IntoMap
    @dagger.multibindings.LazyClassKey(ShortAudioSceneViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel bindViewModel(ShortAudioSceneViewModel vm);
  }

  @Module
  @dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
  public static final class ViewModelFlagModule {
    @dagger.multibindings.IntoMap
    @dagger.multibindings.LazyClassKey(ShortAudioSceneViewModel.class)
    @HiltViewModelMap.KeySet
    @Provides
    public static boolean provideFlag() {
      return true;
    }
  }
}
