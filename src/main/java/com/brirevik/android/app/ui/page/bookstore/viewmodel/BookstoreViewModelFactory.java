package com.brirevik.android.app.ui.page.bookstore.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.s_2;
import dagger.internal.v_2;
import dagger.internal.w_2;

/**
 * Builds a new BookstoreViewModel on every get(); nothing is cached, and each call takes a fresh
 * SavedStateHandle from the provider.
 */
@dagger.internal.e_2
@v_2
@w_2
public final class BookstoreViewModelFactory implements dagger.internal.h_2<BookstoreViewModel> {
  public final s_2<SavedStateHandle> savedStateHandleProvider;

  public BookstoreViewModelFactory(s_2<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public BookstoreViewModel get() {
    // The handle is read when get() is called, not when the factory is built.
    return newInstance(savedStateHandleProvider.get());
  }

  public static BookstoreViewModelFactory create(
      s_2<SavedStateHandle> savedStateHandleProvider) {
    return new BookstoreViewModelFactory(savedStateHandleProvider);
  }

  public static BookstoreViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new BookstoreViewModel(savedStateHandle);
  }
}
