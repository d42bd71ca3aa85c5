/*
 * Creates UnlockedChapterViewModel instances for Dagger, each built from a SavedStateHandle.
 * create wraps a handle provider in a new factory, get takes a handle from that provider and
 * constructs, and newInstance only constructs, for callers that already hold a handle.
 */
package com.brirevik.android.app.ui.page.me.chapterunlocked;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@dagger.internal.DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class UnlockedChapterViewModel_Factory implements dagger.internal.Factory<UnlockedChapterViewModel> {
  public final Provider<SavedStateHandle> savedStateHandleProvider;

  public UnlockedChapterViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public UnlockedChapterViewModel get() {
    // The provider is queried on each call, so every call yields a newly constructed ViewModel.
    return newInstance(savedStateHandleProvider.get());
  }

  public static UnlockedChapterViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new UnlockedChapterViewModel_Factory(savedStateHandleProvider);
  }

  public static UnlockedChapterViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new UnlockedChapterViewModel(savedStateHandle);
  }
}
