/*
 * Dagger factory whose get asks its single provider for a SavedStateHandle and builds a new
 * InteractiveMessagesViewModel from it through newInstance.
 */
package com.brirevik.android.app.ui.page.me.inbox;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class InteractiveMessagesViewModel_Factory implements Factory<InteractiveMessagesViewModel> {
  public final Provider<SavedStateHandle> savedStateHandleProvider;

  public InteractiveMessagesViewModel_Factory(
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public InteractiveMessagesViewModel get() {
    // Each call yields a fresh view model, built from the handle the provider returns at that
    // moment.
    return newInstance(savedStateHandleProvider.get());
  }

  public static InteractiveMessagesViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider) {
    // Only stores the provider; no handle is fetched until get runs.
    return new InteractiveMessagesViewModel_Factory(savedStateHandleProvider);
  }

  public static InteractiveMessagesViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new InteractiveMessagesViewModel(savedStateHandle);
  }
}
