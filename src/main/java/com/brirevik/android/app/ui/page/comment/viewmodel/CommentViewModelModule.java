/*
 * Two Dagger modules work together under the same class key. ViewModelBindingModule, installed per
 * view model component, exposes CommentViewModel as a ViewModel in the binding map. KeySetModule,
 * installed per retained activity, puts true into the key set. Hilt's view model factory uses the
 * key set to decide which classes it may build, and uses the binding map to build them.
 */
package com.brirevik.android.app.ui.page.comment.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;

import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import dagger.hilt.InstallIn;

import dagger.hilt.codegen.OriginatingElement;

/**
 * Hilt modules that register {@link CommentViewModel} in the view model map.
 */
@OriginatingElement(
    topLevelClass = CommentViewModel.class
)
public final class CommentViewModelModule {

  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class ViewModelBindingModule {

    @Binds
    @IntoMap
    @LazyClassKey(CommentViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel bindViewModel(CommentViewModel viewModel);
  }

  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeySetModule {

    @Provides
    @IntoMap
    @LazyClassKey(CommentViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return Boolean.TRUE;
    }
  }
}
