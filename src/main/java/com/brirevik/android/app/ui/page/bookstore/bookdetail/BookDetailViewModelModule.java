/*
 * Registers BookDetailViewModel with Hilt through two modules keyed by the same class. The binding
 * module places the instance into the view model map of ViewModelComponent. The key-set module
 * adds a true entry in ActivityRetainedComponent, which marks the class as one that Hilt's view
 * model factory should build.
 */
package com.brirevik.android.app.ui.page.bookstore.bookdetail;

import androidx.lifecycle.ViewModel;

import dagger.Module;
import dagger.Provides;

import dagger.hilt.InstallIn;

import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@dagger.hilt.codegen.OriginatingElement(topLevelClass = BookDetailViewModel.class)
public final class BookDetailViewModelModule {
  @Module
  @InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
  public abstract static class BookDetailViewModelBindingModule {
    @dagger.Binds
    @IntoMap
    @LazyClassKey(BookDetailViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel bindViewModel(BookDetailViewModel viewModel);
  }

  @Module
  @InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
  public static final class BookDetailViewModelKeySetModule {
    @Provides
    @IntoMap
    @LazyClassKey(BookDetailViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provideBookDetailViewModelKey() {
      // Only the map key matters here; the value is a constant.
      return true;
    }
  }
}
