/*
 * Builds RankViewModel instances for Dagger. get reads a SavedStateHandle from the stored provider
 * at call time and passes it to the static newInstance, which calls the constructor, so each get
 * returns a new view model. The static create wraps a provider in a new factory.
 */
package com.brirevik.android.app.ui.page.rank.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class RankViewModelFactory implements Factory<RankViewModel> {
  public final Provider<SavedStateHandle> savedStateHandleProvider;

  public RankViewModelFactory(Provider<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public RankViewModel get() {
    return newInstance(savedStateHandleProvider.get());
  }

  public static RankViewModelFactory create(
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new RankViewModelFactory(savedStateHandleProvider);
  }

  public static RankViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new RankViewModel(savedStateHandle);
  }
}
