/*
 * Dagger factory that builds ShortTabViewModel from a SavedStateHandle. The provider is stored by
 * the constructor or by create and is read only in get(). get() passes the handle to newInstance,
 * the single place the view model's constructor is invoked.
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
public final class ShortTabViewModelFactory implements Factory<ShortTabViewModel> {
  public final Provider<SavedStateHandle> savedStateHandleProvider;

  public ShortTabViewModelFactory(Provider<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public ShortTabViewModel get() {
    // Every call yields a new ShortTabViewModel, with the handle obtained from the provider at
    // this moment.
    return newInstance(savedStateHandleProvider.get());
  }

  public static ShortTabViewModelFactory create(
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new ShortTabViewModelFactory(savedStateHandleProvider);
  }

  /**
   * A change to ShortTabViewModel's constructor must be reflected in this signature and in get().
   */
  public static ShortTabViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new ShortTabViewModel(savedStateHandle);
  }
}
