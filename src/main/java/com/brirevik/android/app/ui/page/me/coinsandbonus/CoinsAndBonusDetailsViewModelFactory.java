package com.brirevik.android.app.ui.page.me.coinsandbonus;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.h_2;
import dagger.internal.s_2;

@dagger.internal.e_2
@dagger.internal.v_2
@dagger.internal.w_2
public final class CoinsAndBonusDetailsViewModelFactory implements h_2<CoinsAndBonusDetailsViewModel> {
  public final s_2<SavedStateHandle> savedStateHandleProvider;

  public CoinsAndBonusDetailsViewModelFactory(s_2<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public CoinsAndBonusDetailsViewModel get() {
    // The handle is fetched from the provider on each call, not captured at construction.
    return newInstance(savedStateHandleProvider.get());
  }

  public static CoinsAndBonusDetailsViewModelFactory create(
      s_2<SavedStateHandle> savedStateHandleProvider) {
    return new CoinsAndBonusDetailsViewModelFactory(savedStateHandleProvider);
  }

  /**
   * Callers that already hold a handle can build the view model here without a provider.
   */
  public static CoinsAndBonusDetailsViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new CoinsAndBonusDetailsViewModel(savedStateHandle);
  }
}
