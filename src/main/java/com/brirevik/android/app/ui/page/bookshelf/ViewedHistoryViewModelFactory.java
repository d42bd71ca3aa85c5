/*
 * Creates ViewedHistoryViewModel instances. get takes a SavedStateHandle from the stored provider
 * and hands it to newViewedHistoryViewModel, which calls the constructor. A new view model is
 * built on every get, and the provider decides which handle it receives. create only wraps the
 * constructor.
 */
package com.brirevik.android.app.ui.page.bookshelf;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class ViewedHistoryViewModelFactory implements Factory<ViewedHistoryViewModel> {
  public final Provider<SavedStateHandle> savedStateHandleProvider;

  public ViewedHistoryViewModelFactory(Provider<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public ViewedHistoryViewModel get() {
    return newViewedHistoryViewModel(savedStateHandleProvider.get());
  }

  public static ViewedHistoryViewModelFactory create(
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new ViewedHistoryViewModelFactory(savedStateHandleProvider);
  }

  public static ViewedHistoryViewModel newViewedHistoryViewModel(SavedStateHandle savedStateHandle) {
    return new ViewedHistoryViewModel(savedStateHandle);
  }
}
