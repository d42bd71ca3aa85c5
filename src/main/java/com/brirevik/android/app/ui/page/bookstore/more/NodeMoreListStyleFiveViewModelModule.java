/*
 * Registers NodeMoreListStyleFiveViewModel with Hilt in two maps keyed by its lazy class key. The
 * activity-retained component gets a key-set entry whose value is true, marking the class as one
 * Hilt may create. The view-model component binds the concrete class into the ViewModel map that
 * supplies the instance.
 */
package com.brirevik.android.app.ui.page.bookstore.more;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import dagger.Module;
import dagger.Provides;

import dagger.hilt.InstallIn;

import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@dagger.hilt.codegen.OriginatingElement(topLevelClass = NodeMoreListStyleFiveViewModel.class)
public final class NodeMoreListStyleFiveViewModelModule {
  @Module
  @InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
  public static final class NodeMoreListStyleFiveViewModelEnabledModule {
    @HiltViewModelMap.KeySet
    @Provides
    @IntoMap
    @LazyClassKey(NodeMoreListStyleFiveViewModel.class)
    public static boolean isEnabled() {
      // The constant true matters only as a map entry; the key's presence is what registers the
      // class.
      return true;
    }
  }

  @Module
  @InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
  public abstract static class NodeMoreListStyleFiveViewModelBindingModule {
    @HiltViewModelMap
    @dagger.Binds
    @IntoMap
    @LazyClassKey(NodeMoreListStyleFiveViewModel.class)
    public abstract ViewModel bindViewModel(NodeMoreListStyleFiveViewModel vm);
  }
}
