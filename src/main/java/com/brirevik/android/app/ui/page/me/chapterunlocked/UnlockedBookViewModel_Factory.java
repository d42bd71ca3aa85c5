/*
 * Builds UnlockedBookViewModel instances for Dagger, each from a SavedStateHandle. create wraps a
 * handle provider in a new factory, get pulls a handle from it and constructs, and newInstance
 * performs just the construction for callers that already have a handle.
 */
package com.brirevik.android.app.ui.page.me.chapterunlocked;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@dagger.internal.DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class UnlockedBookViewModel_Factory implements dagger.internal.Factory<UnlockedBookViewModel> {
  public final Provider<SavedStateHandle> savedStateHandleProvider;

  public UnlockedBookViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public UnlockedBookViewModel get() {
    // The provider is asked on every call, and each call constructs a separate ViewModel.
    return newInstance(savedStateHandleProvider.get());
  }

  public static UnlockedBookViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new UnlockedBookViewModel_Factory(savedStateHandleProvider);
  }

  public static UnlockedBookViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new UnlockedBookViewModel(savedStateHandle);
  }
}
