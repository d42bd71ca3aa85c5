/*
 * Builds GenreTagSearchViewModel objects on demand. The provider passed to create or to the
 * constructor is kept, and each get() fetches a SavedStateHandle from it and passes it through
 * newInstance to the constructor.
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
public final class GenreTagSearchViewModelFactory implements Factory<GenreTagSearchViewModel> {
  public final Provider<SavedStateHandle> savedStateHandleProvider;

  public GenreTagSearchViewModelFactory(Provider<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public GenreTagSearchViewModel get() {
    return newInstance(savedStateHandleProvider.get());
  }

  public static GenreTagSearchViewModelFactory create(
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new GenreTagSearchViewModelFactory(savedStateHandleProvider);
  }

  /**
   * Static entry point that bypasses the provider, for code that already holds a SavedStateHandle;
   * get() also routes through it.
   */
  public static GenreTagSearchViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new GenreTagSearchViewModel(savedStateHandle);
  }
}
