/*
 * Builds InboxViewModel for Dagger. create wraps a SavedStateHandle provider, get asks that
 * provider for a handle and passes it to newInstance, and newInstance runs the constructor.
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
public final class InboxViewModel_Factory implements Factory<InboxViewModel> {
  /**
   * Asked once per get call, so each new view model receives whatever handle the provider supplies
   * at that moment.
   */
  public final Provider<SavedStateHandle> savedStateHandleProvider;

  public InboxViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public InboxViewModel get() {
    // No instance is cached here, so every get call constructs a separate InboxViewModel.
    return newInstance(savedStateHandleProvider.get());
  }

  public static InboxViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new InboxViewModel_Factory(savedStateHandleProvider);
  }

  public static InboxViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new InboxViewModel(savedStateHandle);
  }
}
