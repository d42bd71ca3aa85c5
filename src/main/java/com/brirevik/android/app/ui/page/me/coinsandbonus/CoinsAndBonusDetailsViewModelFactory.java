/*
 * Builds CoinsAndBonusDetailsViewModel instances for Dagger. get pulls a SavedStateHandle from the
 * stored provider on each call and passes it to newInstance, while create wraps a provider in a
 * new factory.
 */
package com.brirevik.android.app.ui.page.me.coinsandbonus;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

@dagger.internal.DaggerGenerated
@dagger.internal.QualifierMetadata
@dagger.internal.ScopeMetadata
public final class CoinsAndBonusDetailsViewModelFactory implements Factory<CoinsAndBonusDetailsViewModel> {
  public final Provider<SavedStateHandle> savedStateHandleProvider;

  public CoinsAndBonusDetailsViewModelFactory(Provider<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public CoinsAndBonusDetailsViewModel get() {
    // No handle is kept in this factory, so each call goes back to the provider and constructs a
    // separate view model.
    return newInstance(savedStateHandleProvider.get());
  }

  public static CoinsAndBonusDetailsViewModelFactory create(
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new CoinsAndBonusDetailsViewModelFactory(savedStateHandleProvider);
  }

  public static CoinsAndBonusDetailsViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new CoinsAndBonusDetailsViewModel(savedStateHandle);
  }
}
