/*
 * Builds BookDetailViewModel from a SavedStateHandle and a ReaderWorker. create() stores the two
 * providers, and each get() pulls one value from each provider and passes both to the constructor
 * through newInstance. Code that already has both values can call newInstance directly.
 */
package com.brirevik.android.app.ui.page.bookstore.bookdetail;

import androidx.lifecycle.SavedStateHandle;

import com.brirevik.android.app.ui.page.book.work.ReaderWorker;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;

@DaggerGenerated
@dagger.internal.QualifierMetadata
@dagger.internal.ScopeMetadata
public final class BookDetailViewModelFactory implements Factory<BookDetailViewModel> {
  public final Provider<SavedStateHandle> savedStateHandleProvider;

  public final Provider<ReaderWorker> readerWorkerProvider;

  public BookDetailViewModelFactory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<ReaderWorker> readerWorkerProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.readerWorkerProvider = readerWorkerProvider;
  }

  @Override
  public BookDetailViewModel get() {
    // No instance is kept, so every get() yields a new view model; whether the ReaderWorker is
    // shared depends on that provider's scope.
    return newInstance(savedStateHandleProvider.get(), readerWorkerProvider.get());
  }

  public static BookDetailViewModelFactory create(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<ReaderWorker> readerWorkerProvider) {
    return new BookDetailViewModelFactory(savedStateHandleProvider, readerWorkerProvider);
  }

  public static BookDetailViewModel newInstance(SavedStateHandle savedStateHandle,
      ReaderWorker readerWorker) {
    return new BookDetailViewModel(savedStateHandle, readerWorker);
  }
}
