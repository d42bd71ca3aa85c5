package com.brirevik.android.app.ui.page.me.coinsandbonus;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.h_2;
import dagger.internal.s_2;

@dagger.internal.e_2
@dagger.internal.v_2
@dagger.internal.w_2
public final class ConsumedViewModelFactory implements h_2<ConsumedViewModel> {
  public final s_2<SavedStateHandle> savedStateHandleProvider;

  public ConsumedViewModelFactory(s_2<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public ConsumedViewModel get() {
    // The handle is fetched from the provider on each call, not captured at construction.
    return newInstance(savedStateHandleProvider.get());
  }

  public static ConsumedViewModelFactory create(s_2<SavedStateHandle> savedStateHandleProvider) {
    return new ConsumedViewModelFactory(savedStateHandleProvider);
  }

  /**
   * Callers that already hold a handle can build the view model here without a provider.
   */
  public static ConsumedViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new ConsumedViewModel(savedStateHandle);
  }
}
