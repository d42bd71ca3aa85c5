/*
 * Creates BookshelfViewModel instances. get takes a SavedStateHandle from the stored provider and
 * passes it to newBookshelfViewModel, which calls the constructor. Each get builds a new view
 * model, and which handle it receives is up to the provider. create is a static alias of the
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
public final class BookshelfViewModelFactory implements Factory<BookshelfViewModel> {
  public final Provider<SavedStateHandle> savedStateHandleProvider;

  public BookshelfViewModelFactory(Provider<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public BookshelfViewModel get() {
    return newBookshelfViewModel(savedStateHandleProvider.get());
  }

  public static BookshelfViewModelFactory create(Provider<SavedStateHandle> savedStateHandleProvider) {
    return new BookshelfViewModelFactory(savedStateHandleProvider);
  }

  public static BookshelfViewModel newBookshelfViewModel(SavedStateHandle savedStateHandle) {
    return new BookshelfViewModel(savedStateHandle);
  }
}
