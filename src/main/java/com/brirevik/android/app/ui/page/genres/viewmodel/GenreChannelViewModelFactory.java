/*
 * Supplies GenreChannelViewModel instances to Dagger. get() asks the stored provider for a
 * SavedStateHandle and hands it to newInstance, which calls the view model constructor. Nothing is
 * cached, so every get() call yields a new view model.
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
public final class GenreChannelViewModelFactory implements Factory<GenreChannelViewModel> {
  public final Provider<SavedStateHandle> savedStateHandleProvider;

  public GenreChannelViewModelFactory(Provider<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public GenreChannelViewModel get() {
    // The provider is queried on each call, so each view model receives whatever handle the
    // provider returns at that moment.
    return newInstance(savedStateHandleProvider.get());
  }

  public static GenreChannelViewModelFactory create(
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new GenreChannelViewModelFactory(savedStateHandleProvider);
  }

  public static GenreChannelViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new GenreChannelViewModel(savedStateHandle);
  }
}
