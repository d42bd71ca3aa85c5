/*
 * Builds TopTabViewModel instances for Dagger. The factory keeps a SavedStateHandle provider. Each
 * get() asks that provider for a handle and passes it to the static newInstance, which calls the
 * view-model constructor. The static create() wraps a given provider in a new factory.
 */
package com.brirevik.android.app.ui.page.bookstore.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@dagger.internal.DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class TopTabViewModelFactory implements dagger.internal.Factory<TopTabViewModel> {
  public final Provider<SavedStateHandle> savedStateHandleProvider;

  public TopTabViewModelFactory(Provider<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public TopTabViewModel get() {
    // A fresh view model on every call; the factory keeps no instance, so any reuse is up to
    // whoever calls get().
    return newInstance(savedStateHandleProvider.get());
  }

  public static TopTabViewModelFactory create(Provider<SavedStateHandle> savedStateHandleProvider) {
    return new TopTabViewModelFactory(savedStateHandleProvider);
  }

  public static TopTabViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new TopTabViewModel(savedStateHandle);
  }
}
