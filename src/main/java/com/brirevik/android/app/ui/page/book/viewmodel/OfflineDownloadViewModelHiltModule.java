/*
 * Enables OfflineDownloadViewModel for Hilt. The activity-retained module puts its class key into
 * the key set that lists Hilt view models. The view-model module binds the injected instance into
 * the map that is looked up by that same key.
 */
package com.brirevik.android.app.ui.page.book.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;

import dagger.hilt.codegen.OriginatingElement;

import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import dagger.hilt.InstallIn;

import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@OriginatingElement(
    topLevelClass = OfflineDownloadViewModel.class
)
public final class OfflineDownloadViewModelHiltModule {
  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class OfflineDownloadViewModelEnabledModule {
    @Provides
    @IntoMap
    @LazyClassKey(OfflineDownloadViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provideEnabled() {
      return true;
    }
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class OfflineDownloadViewModelBindModule {
    /**
     * Dagger supplies this abstract binding from the view model's injected constructor, so no body
     * is needed.
     */
    @Binds
    @IntoMap
    @LazyClassKey(OfflineDownloadViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel bindViewModel(OfflineDownloadViewModel viewModel);
  }
}
