/*
 * Builds ConsumedViewModel instances. get fetches a SavedStateHandle from the stored provider and
 * hands it to newInstance, and create wraps a provider in a new factory.
 */
package com.brirevik.android.app.ui.page.me.coinsandbonus;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

@dagger.internal.DaggerGenerated
@dagger.internal.QualifierMetadata
@dagger.internal.ScopeMetadata
public final class ConsumedViewModelFactory implements Factory<ConsumedViewModel> {
  public final Provider<SavedStateHandle> savedStateHandleProvider;

  public ConsumedViewModelFactory(Provider<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public ConsumedViewModel get() {
    // Nothing is cached here; every get call fetches a handle anew and constructs a separate view
    // model.
    return newInstance(savedStateHandleProvider.get());
  }

  public static ConsumedViewModelFactory create(Provider<SavedStateHandle> savedStateHandleProvider) {
    return new ConsumedViewModelFactory(savedStateHandleProvider);
  }

  public static ConsumedViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new ConsumedViewModel(savedStateHandle);
  }
}
