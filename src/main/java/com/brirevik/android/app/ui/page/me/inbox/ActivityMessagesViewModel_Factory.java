/*
 * Dagger factory whose get asks its single provider for a SavedStateHandle and builds a new
 * ActivityMessagesViewModel from it through newInstance.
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
public final class ActivityMessagesViewModel_Factory implements Factory<ActivityMessagesViewModel> {
  public final Provider<SavedStateHandle> savedStateHandleProvider;

  public ActivityMessagesViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public ActivityMessagesViewModel get() {
    // Builds a fresh view model on every call, using the handle the provider returns at that
    // moment.
    return newInstance(savedStateHandleProvider.get());
  }

  /**
   * Only wraps the provider; the handle is fetched when get runs.
   */
  public static ActivityMessagesViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new ActivityMessagesViewModel_Factory(savedStateHandleProvider);
  }

  public static ActivityMessagesViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new ActivityMessagesViewModel(savedStateHandle);
  }
}
