/*
 * Registers AboutUsViewModel with Hilt in two parts. An ActivityRetainedComponent module maps
 * AboutUsViewModel's class to true in the key-set map. A ViewModelComponent module binds
 * AboutUsViewModel, seen as a ViewModel, into the view-model map with the same lazy class key.
 */
package com.brirevik.android.app.ui.page.me.about;

import androidx.lifecycle.ViewModel;

import dagger.hilt.InstallIn;

import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Modules that register AboutUsViewModel with Hilt's view-model map.
 */
@dagger.hilt.codegen.OriginatingElement(topLevelClass = AboutUsViewModel.class)
public final class AboutUsViewModelModule {
  @dagger.Module
  @InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
  public static final class AboutUsViewModelEnabledModule {
    @dagger.Provides
    @IntoMap
    @LazyClassKey(AboutUsViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provide() {
      // The value is fixed at true, and AboutUsViewModelKeySet.keyEnabled returns it by calling
      // this method.
      return true;
    }
  }

  @dagger.Module
  @InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
  public abstract static class AboutUsViewModelBindsModule {
    @dagger.Binds
    @IntoMap
    @LazyClassKey(AboutUsViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel bind(AboutUsViewModel viewModel);
  }
}
