package com.brirevik.android.app.ui.page.web.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.h_2;
import dagger.internal.s_2;
import dagger.internal.v_2;
import dagger.internal.w_2;

@dagger.internal.e_2
@v_2
@w_2
public final class H5ViewModel_Factory implements h_2<H5ViewModel> {
  public final s_2<SavedStateHandle> savedStateHandleProvider;

  public H5ViewModel_Factory(s_2<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public H5ViewModel get() {
    // Each call builds a new H5ViewModel with the SavedStateHandle the provider returns at that
    // moment.
    return newInstance(savedStateHandleProvider.get());
  }

  public static H5ViewModel_Factory create(
      s_2<SavedStateHandle> savedStateHandleProvider) {
    return new H5ViewModel_Factory(savedStateHandleProvider);
  }

  /**
   * Static, so an H5ViewModel can be built from a handle without going through a provider.
   */
  public static H5ViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new H5ViewModel(savedStateHandle);
  }
}
