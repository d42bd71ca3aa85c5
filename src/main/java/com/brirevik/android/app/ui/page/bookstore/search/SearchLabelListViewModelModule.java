/*
 * Registers SearchLabelListViewModel with Hilt under its lazy class key in two maps. A key-set
 * entry of true in the activity-retained component marks it as Hilt-creatable. A @Binds entry in
 * the view-model component supplies the instance as a ViewModel.
 */
package com.brirevik.android.app.ui.page.bookstore.search;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import dagger.Module;
import dagger.Provides;

import dagger.hilt.InstallIn;

import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@dagger.hilt.codegen.OriginatingElement(topLevelClass = SearchLabelListViewModel.class)
public final class SearchLabelListViewModelModule {
  @Module
  @InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
  public static final class SearchLabelListViewModelEnabledModule {
    @HiltViewModelMap.KeySet
    @Provides
    @IntoMap
    @LazyClassKey(SearchLabelListViewModel.class)
    public static boolean isEnabled() {
      // The entry's key carries the meaning; the value is always true.
      return true;
    }
  }

  @Module
  @InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
  public abstract static class SearchLabelListViewModelBindingModule {
    @HiltViewModelMap
    @dagger.Binds
    @IntoMap
    @LazyClassKey(SearchLabelListViewModel.class)
    public abstract ViewModel bindViewModel(SearchLabelListViewModel vm);
  }
}
