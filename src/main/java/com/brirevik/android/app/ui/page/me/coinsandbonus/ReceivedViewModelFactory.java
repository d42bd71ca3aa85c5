/*
 * Builds ReceivedViewModel instances. get fetches a SavedStateHandle from the stored provider and
 * passes it to newInstance, and create wraps a provider in a new factory.
 */
package com.brirevik.android.app.ui.page.me.coinsandbonus;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

@dagger.internal.DaggerGenerated
@dagger.internal.QualifierMetadata
@dagger.internal.ScopeMetadata
public final class ReceivedViewModelFactory implements Factory<ReceivedViewModel> {
  public final Provider<SavedStateHandle> savedStateHandleProvider;

  public ReceivedViewModelFactory(Provider<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public ReceivedViewModel get() {
    // Nothing is cached here; each call fetches a handle and constructs a separate view model.
    return newInstance(savedStateHandleProvider.get());
  }

  public static ReceivedViewModelFactory create(Provider<SavedStateHandle> savedStateHandleProvider) {
    return new ReceivedViewModelFactory(savedStateHandleProvider);
  }

  public static ReceivedViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new ReceivedViewModel(savedStateHandle);
  }
}
