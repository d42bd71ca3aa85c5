/*
 * Enters SearchViewModel into Hilt's lazy-class-keyed maps. The activity-retained component gets a
 * key-set entry of true that marks the class as Hilt-creatable. The view-model component gets a
 * @Binds entry mapping the class to its ViewModel instance.
 */
package com.brirevik.android.app.ui.page.bookstore.search;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import dagger.Module;
import dagger.Provides;

import dagger.hilt.InstallIn;

import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@dagger.hilt.codegen.OriginatingElement(topLevelClass = SearchViewModel.class)
public final class SearchViewModelModule {
  @Module
  @InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
  public static final class SearchViewModelEnabledModule {
    @HiltViewModelMap.KeySet
    @Provides
    @IntoMap
    @LazyClassKey(SearchViewModel.class)
    public static boolean isEnabled() {
      // Only the key's presence registers the class; the value is fixed at true.
      return true;
    }
  }

  @Module
  @InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
  public abstract static class SearchViewModelBindingModule {
    @HiltViewModelMap
    @dagger.Binds
    @IntoMap
    @LazyClassKey(SearchViewModel.class)
    public abstract ViewModel bindViewModel(SearchViewModel vm);
  }
}
