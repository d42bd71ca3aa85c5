/*
 * A Dagger factory for SearchViewModel. get() asks the stored provider for a SavedStateHandle and
 * builds the view model through newInstance(), which calls the constructor. create() does nothing
 * but wrap a provider in a new factory.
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
public final class SearchViewModelFactory implements Factory<SearchViewModel> {
  public final Provider<SavedStateHandle> savedStateHandleProvider;

  public SearchViewModelFactory(Provider<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  public static SearchViewModelFactory create(Provider<SavedStateHandle> savedStateHandleProvider) {
    return new SearchViewModelFactory(savedStateHandleProvider);
  }

  public static SearchViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new SearchViewModel(savedStateHandle);
  }

  @Override
  public SearchViewModel get() {
    // The provider is consulted on every call, so repeated get() calls return distinct view
    // models.
    return newInstance(savedStateHandleProvider.get());
  }
}
