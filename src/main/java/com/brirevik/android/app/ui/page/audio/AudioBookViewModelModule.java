/*
 * Registers AudioBookViewModel with the view model framework in two maps. The key-set module, in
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

@OriginatingElement(topLevelClass = AudioBookViewModel.class)
public final class AudioBookViewModelModule {
  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class AudioBookViewModelKeySetModule {
    @Provides
    @IntoMap
    @LazyClassKey(AudioBookViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provideAudioBookViewModelKeyEnabled() {
      // The value is only a marker. The map key, the view model class, is what shows that this
      // view model is available.
      return true;
    }
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class AudioBookViewModelBindsModule {
    /**
     * Binds the view model under its class key as a ViewModel. The framework then creates it from
     * this map when asked for that class.
     */
    @Binds
    @IntoMap
    @LazyClassKey(AudioBookViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel bindAudioBookViewModel(AudioBookViewModel viewModel);
  }
}
