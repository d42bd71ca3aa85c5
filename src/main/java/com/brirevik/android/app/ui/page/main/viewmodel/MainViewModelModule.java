/*
 * Registers MainViewModel with Hilt through two nested modules. The one installed in
 * ActivityRetainedComponent adds a true entry under MainViewModel's class to the key-set map. The
 * one installed in ViewModelComponent binds the MainViewModel instance, seen as a ViewModel, into
 * the view-model map. Both maps use the same lazy class key, so entries in the two maps line up.
 */
package com.brirevik.android.app.ui.page.main.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Module;
import dagger.Provides;

import dagger.multibindings.LazyClassKey;

/**
 * Modules that register MainViewModel with Hilt's view-model map.
 */
@dagger.hilt.codegen.OriginatingElement(topLevelClass = MainViewModel.class)
public final class MainViewModelModule {
  @Module
  @dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
  public static final class MainViewModelEnabledModule {
    @Provides
    @dagger.multibindings.IntoMap
    @LazyClassKey(MainViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }

  @Module
  @dagger.hilt.InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
  public abstract static class MainViewModelBindsModule {
    @dagger.Binds
    @dagger.multibindings.IntoMap
    @LazyClassKey(MainViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel bind(MainViewModel viewModel);
  }
}
