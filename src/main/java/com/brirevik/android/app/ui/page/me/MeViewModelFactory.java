package com.brirevik.android.app.ui.page.me;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.e_2;
import dagger.internal.h_2;

@e_2
@dagger.internal.v_2
@dagger.internal.w_2
public final class MeViewModelFactory implements h_2<MeViewModel> {
  public final dagger.internal.s_2<SavedStateHandle> savedStateHandleProvider;

  public MeViewModelFactory(dagger.internal.s_2<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public MeViewModel get() {
    // Queries the provider on every call and returns a new MeViewModel each time.
    return newInstance(savedStateHandleProvider.get());
  }

  public static MeViewModelFactory create(dagger.internal.s_2<SavedStateHandle> savedStateHandleProvider) {
    // Returns a new factory per call. Nothing is shared between factories.
    return new MeViewModelFactory(savedStateHandleProvider);
  }

  /**
   * Static, so a MeViewModel can be built directly from a SavedStateHandle.
   */
  public static MeViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new MeViewModel(savedStateHandle);
  }
}
