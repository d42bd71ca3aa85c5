package com.brirevik.android.app.ui.page.me.about;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.e_2;
import dagger.internal.s_2;
import dagger.internal.v_2;
import dagger.internal.w_2;

@e_2
@v_2
@w_2
public final class AboutUsViewModelFactory implements dagger.internal.h_2<AboutUsViewModel> {
  /**
   * Read on each get(), giving every AboutUsViewModel the provider's current value.
   */
  public final s_2<SavedStateHandle> savedStateHandleProvider;

  public AboutUsViewModelFactory(s_2<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public AboutUsViewModel get() {
    // Returns a new AboutUsViewModel per call, with no caching.
    return newInstance(savedStateHandleProvider.get());
  }

  public static AboutUsViewModelFactory create(s_2<SavedStateHandle> savedStateHandleProvider) {
    // Each call makes a separate factory. Callers keep their own if they need reuse.
    return new AboutUsViewModelFactory(savedStateHandleProvider);
  }

  /**
   * Static, so an AboutUsViewModel can be made straight from a SavedStateHandle.
   */
  public static AboutUsViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new AboutUsViewModel(savedStateHandle);
  }
}
