/*
 * Builds ReceivedInfoViewModel instances for Dagger. get takes a SavedStateHandle from the stored
 * provider and passes it to newInstance, and create wraps a provider in a new factory.
 */
package com.brirevik.android.app.ui.page.me.coinsandbonus;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

@dagger.internal.DaggerGenerated
@dagger.internal.QualifierMetadata
@dagger.internal.ScopeMetadata
public final class ReceivedInfoViewModelFactory implements Factory<ReceivedInfoViewModel> {
  public final Provider<SavedStateHandle> savedStateHandleProvider;

  public ReceivedInfoViewModelFactory(Provider<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public ReceivedInfoViewModel get() {
    // The factory keeps no handle itself, so every call asks the provider again and yields a
    // separate view model.
    return newInstance(savedStateHandleProvider.get());
  }

  public static ReceivedInfoViewModelFactory create(
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new ReceivedInfoViewModelFactory(savedStateHandleProvider);
  }

  public static ReceivedInfoViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new ReceivedInfoViewModel(savedStateHandle);
  }
}
