/*
 * A Dagger factory producing SearchLabelListViewModel. get() fetches a SavedStateHandle from the
 * stored provider and constructs the view model through newInstance(). create() wraps a provider
 * in a new factory, and newInstance() serves callers that already hold a handle.
 */
package com.brirevik.android.app.ui.page.bookstore.search;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class SearchLabelListViewModelFactory implements Factory<SearchLabelListViewModel> {
  /**
   * The provider is kept unresolved until get() runs.
   */
  public final Provider<SavedStateHandle> savedStateHandleProvider;

  public SearchLabelListViewModelFactory(Provider<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  public static SearchLabelListViewModelFactory create(
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new SearchLabelListViewModelFactory(savedStateHandleProvider);
  }

  public static SearchLabelListViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new SearchLabelListViewModel(savedStateHandle);
  }

  @Override
  public SearchLabelListViewModel get() {
    // The provider is not cached, so each call builds a new view model from the handle the
    // provider currently supplies.
    return newInstance(savedStateHandleProvider.get());
  }
}
