/*
 * Builds MoreNodeStyleFiveViewModel from one SavedStateHandle. create() stores the provider, and
 * each get() asks it for a handle and passes that handle to the constructor through newInstance.
 */
package com.brirevik.android.app.ui.page.bookstore.more;

import androidx.lifecycle.SavedStateHandle;

@dagger.internal.DaggerGenerated
@dagger.internal.QualifierMetadata
@dagger.internal.ScopeMetadata
public final class MoreNodeStyleFiveViewModelFactory implements dagger.internal.Factory<MoreNodeStyleFiveViewModel> {
  public final dagger.internal.Provider<SavedStateHandle> savedStateHandleProvider;

  public MoreNodeStyleFiveViewModelFactory(dagger.internal.Provider<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public MoreNodeStyleFiveViewModel get() {
    // The factory holds no instance, so every get() returns a new view model.
    return newInstance(savedStateHandleProvider.get());
  }

  public static MoreNodeStyleFiveViewModelFactory create(
      dagger.internal.Provider<SavedStateHandle> savedStateHandleProvider) {
    return new MoreNodeStyleFiveViewModelFactory(savedStateHandleProvider);
  }

  /**
   * Can be called directly when a SavedStateHandle is already available, without going through the
   * provider.
   */
  public static MoreNodeStyleFiveViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new MoreNodeStyleFiveViewModel(savedStateHandle);
  }
}
