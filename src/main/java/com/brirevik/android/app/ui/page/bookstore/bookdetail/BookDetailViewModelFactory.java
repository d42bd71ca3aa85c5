package com.brirevik.android.app.ui.page.bookstore.bookdetail;

import androidx.lifecycle.SavedStateHandle;

import com.brirevik.android.app.ui.page.book.work.ReaderWorker;

import dagger.internal.e_2;
import dagger.internal.h_2;
import dagger.internal.s_2;

@e_2
@dagger.internal.v_2
@dagger.internal.w_2
public final class BookDetailViewModelFactory implements h_2<BookDetailViewModel> {
  public final s_2<SavedStateHandle> savedStateHandleProvider;

  public final s_2<ReaderWorker> readerWorkerProvider;

  public BookDetailViewModelFactory(s_2<SavedStateHandle> savedStateHandleProvider,
      s_2<ReaderWorker> readerWorkerProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.readerWorkerProvider = readerWorkerProvider;
  }

  @Override
  public BookDetailViewModel get() {
    // Both providers are queried on each call, in argument order.
    return newInstance(savedStateHandleProvider.get(), readerWorkerProvider.get());
  }

  public static BookDetailViewModelFactory create(s_2<SavedStateHandle> savedStateHandleProvider,
      s_2<ReaderWorker> readerWorkerProvider) {
    return new BookDetailViewModelFactory(savedStateHandleProvider, readerWorkerProvider);
  }

  /**
   * Static path for callers that already hold both dependencies and do not need the providers.
   */
  public static BookDetailViewModel newInstance(SavedStateHandle savedStateHandle,
      ReaderWorker readerWorker) {
    return new BookDetailViewModel(savedStateHandle, readerWorker);
  }
}
