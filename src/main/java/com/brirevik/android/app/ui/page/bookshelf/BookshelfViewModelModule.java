/*
 * Registers BookshelfViewModel with Hilt's view model lookup in two halves. The binds module puts
 * the view model into a map keyed by its class inside the ViewModel component, and Hilt builds
 * view models from that map. The provides module adds the same class key to the key set in the
 * activity-retained component, marking the class as one Hilt creates.
 */
package com.brirevik.android.app.ui.page.bookshelf;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import dagger.Module;
import dagger.Provides;

import dagger.hilt.InstallIn;

import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@dagger.hilt.codegen.OriginatingElement(topLevelClass = BookshelfViewModel.class)
public final class BookshelfViewModelModule {
  @Module
  @InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
  public static abstract class BookshelfViewModelBindsModule {
    @dagger.Binds
    @IntoMap
    @LazyClassKey(BookshelfViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel bindViewModel(
        BookshelfViewModel bookshelfViewModel);
  }

  @Module
  @InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
  public static final class BookshelfViewModelProvidesModule {
    @Provides
    @IntoMap
    @LazyClassKey(BookshelfViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean isEnabled() {
      return true;
    }
  }
}
