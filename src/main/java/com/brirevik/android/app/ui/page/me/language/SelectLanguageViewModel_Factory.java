/*
 * Builds SelectLanguageViewModel for Dagger from a SavedStateHandle provider. create and the
 * constructor only store the provider, and get fetches a handle and hands it to newInstance, which
 * calls the view model constructor.
 */
package com.brirevik.android.app.ui.page.me.language;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class SelectLanguageViewModel_Factory implements Factory<SelectLanguageViewModel> {
  /**
   * The only dependency; it is read lazily in get rather than at construction.
   */
  public final Provider<SavedStateHandle> savedStateHandleProvider;

  public SelectLanguageViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public SelectLanguageViewModel get() {
    // A fresh SelectLanguageViewModel is constructed on each call, with no caching in this
    // factory.
    return newInstance(savedStateHandleProvider.get());
  }

  public static SelectLanguageViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new SelectLanguageViewModel_Factory(savedStateHandleProvider);
  }

  public static SelectLanguageViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new SelectLanguageViewModel(savedStateHandle);
  }
}
