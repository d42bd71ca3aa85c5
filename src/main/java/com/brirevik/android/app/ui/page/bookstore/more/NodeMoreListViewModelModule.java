/*
 * Adds NodeMoreListViewModel to Hilt's two lazy-class-keyed maps. A key-set entry in the
 * activity-retained component marks the class as Hilt-creatable, and a @Binds entry in the
 * view-model component maps the class to its ViewModel instance.
 */
package com.brirevik.android.app.ui.page.bookstore.more;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import dagger.Module;
import dagger.Provides;

import dagger.hilt.InstallIn;

import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@dagger.hilt.codegen.OriginatingElement(topLevelClass = NodeMoreListViewModel.class)
public final class NodeMoreListViewModelModule {
  @Module
  @InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
  public static final class NodeMoreListViewModelEnabledModule {
    @HiltViewModelMap.KeySet
    @Provides
    @IntoMap
    @LazyClassKey(NodeMoreListViewModel.class)
    public static boolean isEnabled() {
      // Only the key's presence counts; the true value carries no further meaning.
      return true;
    }
  }

  @Module
  @InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
  public abstract static class NodeMoreListViewModelBindingModule {
    @HiltViewModelMap
    @dagger.Binds
    @IntoMap
    @LazyClassKey(NodeMoreListViewModel.class)
    public abstract ViewModel bindViewModel(NodeMoreListViewModel vm);
  }
}
