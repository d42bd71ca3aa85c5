package com.brirevik.android.app.ui.page.bookstore.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.s_2;
import dagger.internal.v_2;
import dagger.internal.w_2;

/**
 * Builds a new TopTabViewModel on every get(); nothing is cached, and each call takes a fresh
 * SavedStateHandle from the provider.
 */
@dagger.internal.e_2
@v_2
@w_2
public final class TopTabViewModelFactory implements dagger.internal.h_2<TopTabViewModel> {
  public final s_2<SavedStateHandle> savedStateHandleProvider;

  public TopTabViewModelFactory(s_2<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public TopTabViewModel get() {
    // The handle is read when get() is called, not when the factory is built.
    return newInstance(savedStateHandleProvider.get());
  }

  public static TopTabViewModelFactory create(s_2<SavedStateHandle> savedStateHandleProvider) {
    return new TopTabViewModelFactory(savedStateHandleProvider);
  }

  public static TopTabViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new TopTabViewModel(savedStateHandle);
  }
}
