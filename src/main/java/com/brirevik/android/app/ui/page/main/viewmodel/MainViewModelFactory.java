package com.brirevik.android.app.ui.page.main.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.h_2;
import dagger.internal.s_2;
import dagger.internal.v_2;
import dagger.internal.w_2;

@dagger.internal.e_2
@v_2
@w_2
public final class MainViewModelFactory implements h_2<MainViewModel> {
  /**
   * Read on every get() call, so each MainViewModel gets whatever the provider yields at that
   * moment.
   */
  public final s_2<SavedStateHandle> savedStateHandleProvider;

  public MainViewModelFactory(s_2<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public MainViewModel get() {
    return newInstance(savedStateHandleProvider.get());
  }

  /**
   * Returns a fresh factory each time. Callers that want one shared factory must keep it
   * themselves.
   */
  public static MainViewModelFactory create(s_2<SavedStateHandle> savedStateHandleProvider) {
    return new MainViewModelFactory(savedStateHandleProvider);
  }

  /**
   * Static, so a MainViewModel can be built from a SavedStateHandle without creating a factory.
   */
  public static MainViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new MainViewModel(savedStateHandle);
  }
}
