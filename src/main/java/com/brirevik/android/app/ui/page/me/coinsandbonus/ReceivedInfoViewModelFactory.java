package com.brirevik.android.app.ui.page.me.coinsandbonus;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.h_2;
import dagger.internal.s_2;

@dagger.internal.e_2
@dagger.internal.v_2
@dagger.internal.w_2
public final class ReceivedInfoViewModelFactory implements h_2<ReceivedInfoViewModel> {
  public final s_2<SavedStateHandle> savedStateHandleProvider;

  public ReceivedInfoViewModelFactory(s_2<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public ReceivedInfoViewModel get() {
    // The handle is fetched from the provider on each call, not captured at construction.
    return newInstance(savedStateHandleProvider.get());
  }

  public static ReceivedInfoViewModelFactory create(
      s_2<SavedStateHandle> savedStateHandleProvider) {
    return new ReceivedInfoViewModelFactory(savedStateHandleProvider);
  }

  /**
   * Callers that already hold a SavedStateHandle can build the view model here without a provider.
   */
  public static ReceivedInfoViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new ReceivedInfoViewModel(savedStateHandle);
  }
}
