/*
 * Hooks MeViewModel into Hilt. The module in ActivityRetainedComponent puts true under
 * MeViewModel's class in the key-set map. The abstract module in ViewModelComponent binds
 * MeViewModel as a ViewModel into the view-model map under that same lazy class key.
 */
package com.brirevik.android.app.ui.page.me;

import androidx.lifecycle.ViewModel;

import dagger.Module;
import dagger.Provides;

import dagger.hilt.InstallIn;

import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Modules that register MeViewModel with Hilt's view-model map.
 */
@dagger.hilt.codegen.OriginatingElement(topLevelClass = MeViewModel.class)
public final class MeViewModelModule {
  @Module
  @InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
  public static final class MeViewModelEnabledModule {
    @Provides
    @IntoMap
    @LazyClassKey(MeViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provide() {
      // The value is fixed at true, and MeViewModelKeySet.keyEnabled returns this same result by
      // calling this method.
      return true;
    }
  }

  @Module
  @InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
  public abstract static class MeViewModelBindsModule {
    @dagger.Binds
    @IntoMap
    @LazyClassKey(MeViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel bind(MeViewModel viewModel);
  }
}
