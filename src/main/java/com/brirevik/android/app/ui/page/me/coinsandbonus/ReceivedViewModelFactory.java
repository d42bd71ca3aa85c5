package com.brirevik.android.app.ui.page.me.coinsandbonus;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.h_2;
import dagger.internal.s_2;

@dagger.internal.e_2
@dagger.internal.v_2
@dagger.internal.w_2
public final class ReceivedViewModelFactory implements h_2<ReceivedViewModel> {
  public final s_2<SavedStateHandle> savedStateHandleProvider;

  public ReceivedViewModelFactory(s_2<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public ReceivedViewModel get() {
    // The handle is fetched from the provider on each call, not captured at construction.
    return newInstance(savedStateHandleProvider.get());
  }

  public static ReceivedViewModelFactory create(s_2<SavedStateHandle> savedStateHandleProvider) {
    return new ReceivedViewModelFactory(savedStateHandleProvider);
  }

  /**
   * Callers that already hold a handle can build the view model here without a provider.
   */
  public static ReceivedViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new ReceivedViewModel(savedStateHandle);
  }
}
