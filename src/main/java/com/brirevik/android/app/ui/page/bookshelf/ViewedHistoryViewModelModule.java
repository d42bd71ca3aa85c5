/*
 * Registers ViewedHistoryViewModel with Hilt's view model lookup. The binds module adds the view
 * model to a map keyed by its class in the ViewModel component, and Hilt builds view models from
 * that map. The provides module adds a true entry under the same class key to the key set in the
 * activity-retained component, so Hilt treats the class as one it creates.
 */
package com.brirevik.android.app.ui.page.bookshelf;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import dagger.Module;
import dagger.Provides;

import dagger.hilt.InstallIn;

import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@dagger.hilt.codegen.OriginatingElement(topLevelClass = ViewedHistoryViewModel.class)
public final class ViewedHistoryViewModelModule {
  @Module
  @InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
  public static abstract class ViewedHistoryViewModelBindsModule {
    @dagger.Binds
    @IntoMap
    @LazyClassKey(ViewedHistoryViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel bindViewedHistoryViewModel(
        ViewedHistoryViewModel viewedHistoryViewModel);
  }

  @Module
  @InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
  public static final class ViewedHistoryViewModelProvidesModule {
    @Provides
    @IntoMap
    @LazyClassKey(ViewedHistoryViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean isEnabled() {
      return true;
    }
  }
}
