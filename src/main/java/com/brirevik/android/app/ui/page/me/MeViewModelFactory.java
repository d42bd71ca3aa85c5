/*
 * Creates MeViewModel objects for Dagger: on each get() it takes a SavedStateHandle from the
 * stored provider and passes it to the constructor. The static create and newInstance methods
 * expose the same steps.
 */
package com.brirevik.android.app.ui.page.me;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

@DaggerGenerated
@dagger.internal.QualifierMetadata
@dagger.internal.ScopeMetadata
public final class MeViewModelFactory implements Factory<MeViewModel> {
  public final dagger.internal.Provider<SavedStateHandle> savedStateHandleProvider;

  public MeViewModelFactory(dagger.internal.Provider<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public MeViewModel get() {
    // Each call makes a fresh view model with whatever handle the provider returns at that moment.
    return newInstance(savedStateHandleProvider.get());
  }

  public static MeViewModelFactory create(dagger.internal.Provider<SavedStateHandle> savedStateHandleProvider) {
    return new MeViewModelFactory(savedStateHandleProvider);
  }

  public static MeViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new MeViewModel(savedStateHandle);
  }
}
