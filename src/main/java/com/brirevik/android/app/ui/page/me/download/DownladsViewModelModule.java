/*
 * Groups two Dagger modules that register DownladsViewModel with Hilt. The key-set module, in the
 * activity-retained component, adds a true entry under the view model's class key to the KeySet
 * map. The binds module, in the view model component, maps the same key to the injected instance
 * as a ViewModel.
 */
package com.brirevik.android.app.ui.page.me.download;

import androidx.lifecycle.ViewModel;

import dagger.Module;
import dagger.Provides;

import dagger.hilt.InstallIn;

import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@dagger.hilt.codegen.OriginatingElement(topLevelClass = DownladsViewModel.class)
public final class DownladsViewModelModule {
  @Module
  @InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
  public static final class DownladsViewModelKeySetModule {
    @Provides
    @IntoMap
    @LazyClassKey(DownladsViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provideKeyEnabled() {
      return true;
    }
  }

  @Module
  @InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
  public static abstract class DownladsViewModelBindsModule {
    @dagger.Binds
    @IntoMap
    @LazyClassKey(DownladsViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel bindViewModel(DownladsViewModel viewModel);
  }
}
