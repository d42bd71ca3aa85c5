/*
 * Registers BookViewModel with Hilt's view model support in two parts. One is a key-set entry in
 * the activity-retained component that marks the class as a Hilt view model. The other is a map
 * binding in the view model component from the same class key to the injected instance.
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
    topLevelClass = BookViewModel.class
)
public final class BookViewModelHiltModule {
  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class BookViewModelEnabledModule {
    @Provides
    @IntoMap
    @LazyClassKey(BookViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provideEnabled() {
      // The value is constant; only the presence of the class key in the key set matters.
      return true;
    }
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BookViewModelBindModule {
    @Binds
    @IntoMap
    @LazyClassKey(BookViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel bindViewModel(BookViewModel viewModel);
  }
}
