/*
 * Creates GenresViewModel instances through Dagger's Factory interface, pairing each one with a
 * SavedStateHandle taken from the stored provider when get() runs. newInstance does the
 * construction, and create is a static wrapper around the constructor.
 */
package com.brirevik.android.app.ui.page.genres.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class GenresViewModelFactory implements Factory<GenresViewModel> {
  /**
   * Held for the factory's lifetime and read on every get(); it is never replaced after
   * construction.
   */
  public final Provider<SavedStateHandle> savedStateHandleProvider;

  public GenresViewModelFactory(Provider<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public GenresViewModel get() {
    return newInstance(savedStateHandleProvider.get());
  }

  public static GenresViewModelFactory create(Provider<SavedStateHandle> savedStateHandleProvider) {
    return new GenresViewModelFactory(savedStateHandleProvider);
  }

  public static GenresViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new GenresViewModel(savedStateHandle);
  }
}
