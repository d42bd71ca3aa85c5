package com.brirevik.android.app.ui.page.book.viewmodel;

import androidx.lifecycle.ViewModel;

import binding.Binds;
import binding.Module;
import binding.Provides;

import codegen.OriginatingElement;

import components.ActivityRetainedComponent;
import components.ViewModelComponent;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import installation.InstallIn;

import multibinding.IntoMap;
import multibinding.LazyClassKey;

@OriginatingElement(
    topLevelClass = BookViewModel.class
)
public final class BookViewModelHiltModule {
  /**
   * Puts the key into the key set in the activity-retained scope, marking this view model as one
   * Hilt may create.
   */
  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class BookViewModelEnabledModule {
    @Provides
    @IntoMap
    @LazyClassKey(BookViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provideEnabled() {
      return true;
    }
  }

  /**
   * Maps the class key to the instance in the view model scope; the key set entry and this binding
   * are both needed.
   */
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
