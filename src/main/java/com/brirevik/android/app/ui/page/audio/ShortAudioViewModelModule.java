/*
 * Registers ShortAudioViewModel with the view model framework in two maps. The key-set module, in
 * the activity-retained component, records that the class is known. The binds module, in the view
 * model component, maps the same class key to the instance.
 */
package com.brirevik.android.app.ui.page.audio;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;

import dagger.hilt.InstallIn;

import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;

import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

import dagger.hilt.codegen.OriginatingElement;

@OriginatingElement(topLevelClass = ShortAudioViewModel.class)
public final class ShortAudioViewModelModule {
  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class ShortAudioViewModelKeySetModule {
    @Provides
    @IntoMap
    @LazyClassKey(ShortAudioViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provideShortAudioViewModelKeyEnabled() {
      // The value is only a marker. The map key, ShortAudioViewModel's class, is what shows that
      // this view model is available.
      return true;
    }
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class ShortAudioViewModelBindsModule {
    /**
     * Binds the view model as a ViewModel under its class key. The framework then builds it from
     * this map when that class is requested.
     */
    @Binds
    @IntoMap
    @LazyClassKey(ShortAudioViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel bindShortAudioViewModel(ShortAudioViewModel viewModel);
  }
}
