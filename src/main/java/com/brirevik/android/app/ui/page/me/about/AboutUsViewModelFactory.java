/*
 * Produces AboutUsViewModel instances for Dagger: get() takes a SavedStateHandle from the held
 * provider and hands it to newInstance, which calls the constructor. The static create method
 * wraps a provider in a new factory.
 */
package com.brirevik.android.app.ui.page.me.about;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.DaggerGenerated;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class AboutUsViewModelFactory implements dagger.internal.Factory<AboutUsViewModel> {
  public final Provider<SavedStateHandle> savedStateHandleProvider;

  public AboutUsViewModelFactory(Provider<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public AboutUsViewModel get() {
    // There is no caching: every call builds a new view model from the provider's current handle.
    return newInstance(savedStateHandleProvider.get());
  }

  public static AboutUsViewModelFactory create(Provider<SavedStateHandle> savedStateHandleProvider) {
    return new AboutUsViewModelFactory(savedStateHandleProvider);
  }

  public static AboutUsViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new AboutUsViewModel(savedStateHandle);
  }
}
