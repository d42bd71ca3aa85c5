/*
 * Dagger factory that builds ShortDirViewModel from a SavedStateHandle. The constructor or the
 * static create stores the provider. get() reads it only at build time and hands the handle to
 * newInstance, which is also callable directly when a handle is already at hand.
 */
package com.brirevik.android.app.ui.page.shorts.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ShortDirViewModelFactory implements Factory<ShortDirViewModel> {
  public final Provider<SavedStateHandle> savedStateHandleProvider;

  public ShortDirViewModelFactory(Provider<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public ShortDirViewModel get() {
    // Each call constructs a new view model, and the handle is fetched from the provider here
    // rather than when the factory is made.
    return newInstance(savedStateHandleProvider.get());
  }

  public static ShortDirViewModelFactory create(
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new ShortDirViewModelFactory(savedStateHandleProvider);
  }

  /**
   * This is the one place the view model's constructor is invoked, so a change to that
   * constructor's parameters must be mirrored here and in get().
   */
  public static ShortDirViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new ShortDirViewModel(savedStateHandle);
  }
}
