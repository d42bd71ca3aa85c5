/*
 * Dagger factory that builds a BookViewModel from eight providers. Calling create only wraps the
 * providers, so no dependency is fetched until get() runs. Then get() takes one value from each
 * provider in constructor order and hands them to newInstance. The providers decide whether each
 * dependency is shared or new, but newInstance always constructs a fresh BookViewModel.
 */
package com.brirevik.android.app.ui.page.book.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import com.brirevik.android.app.component.behavior.BehaviorCustomManager;
import com.brirevik.android.app.component.behavior.BehaviorLocalManager;
import com.brirevik.android.app.data.room.repository.BookDataSource;
import com.brirevik.android.app.data.room.repository.ChapterRepository;
import com.brirevik.android.app.ui.page.book.manager.BookChapterPriceManager;
import com.brirevik.android.app.ui.page.book.manager.BookManager;
import com.brirevik.android.app.ui.page.book.work.ReaderWorker;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class BookViewModelFactory implements Factory<BookViewModel> {
  /**
   * Providers are stored instead of values, so every get() call asks each of them again rather
   * than reusing an earlier result.
   */
  public final Provider<SavedStateHandle> savedStateHandleProvider;

  public final Provider<BookManager> managerProvider;

  public final Provider<ReaderWorker> readerWorkerProvider;

  public final Provider<ChapterRepository> chapterDataSourceProvider;

  public final Provider<BookDataSource> bookDataSourceProvider;

  public final Provider<BookChapterPriceManager> chapterPriceManagerProvider;

  public final Provider<BehaviorLocalManager> behaviorManagerProvider;

  public final Provider<BehaviorCustomManager> customManagerProvider;

  public BookViewModelFactory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<BookManager> mangerProvider, Provider<ReaderWorker> readerWorkerProvider,
      Provider<ChapterRepository> chapterDataSourceProvider,
      Provider<BookDataSource> bookDataSourceProvider,
      Provider<BookChapterPriceManager> chapterPriceManagerProvider,
      Provider<BehaviorLocalManager> behaviorManagerProvider,
      Provider<BehaviorCustomManager> customManagerProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.managerProvider = mangerProvider;
    this.readerWorkerProvider = readerWorkerProvider;
    this.chapterDataSourceProvider = chapterDataSourceProvider;
    this.bookDataSourceProvider = bookDataSourceProvider;
    this.chapterPriceManagerProvider = chapterPriceManagerProvider;
    this.behaviorManagerProvider = behaviorManagerProvider;
    this.customManagerProvider = customManagerProvider;
  }

  @Override
  public BookViewModel get() {
    // Each provider is asked exactly once per call, in the same order as BookViewModel's
    // constructor parameters.
    return newInstance(savedStateHandleProvider.get(), managerProvider.get(), readerWorkerProvider.get(), chapterDataSourceProvider.get(), bookDataSourceProvider.get(), chapterPriceManagerProvider.get(), behaviorManagerProvider.get(), customManagerProvider.get());
  }

  public static BookViewModelFactory create(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<BookManager> mangerProvider, Provider<ReaderWorker> readerWorkerProvider,
      Provider<ChapterRepository> chapterDataSourceProvider,
      Provider<BookDataSource> bookDataSourceProvider,
      Provider<BookChapterPriceManager> chapterPriceManagerProvider,
      Provider<BehaviorLocalManager> behaviorManagerProvider,
      Provider<BehaviorCustomManager> customManagerProvider) {
    // Only stores the providers; nothing is resolved here, so building the factory cannot fail on
    // a missing dependency value.
    return new BookViewModelFactory(savedStateHandleProvider, mangerProvider, readerWorkerProvider, chapterDataSourceProvider, bookDataSourceProvider, chapterPriceManagerProvider, behaviorManagerProvider, customManagerProvider);
  }

  public static BookViewModel newInstance(SavedStateHandle savedStateHandle, BookManager manger,
      ReaderWorker readerWorker, ChapterRepository chapterDataSource,
      BookDataSource bookDataSource, BookChapterPriceManager chapterPriceManager,
      BehaviorLocalManager behaviorManager, BehaviorCustomManager customManager) {
    // This factory does no member injection afterwards, so the view model receives its
    // dependencies only through these eight constructor arguments.
    return new BookViewModel(savedStateHandle, manger, readerWorker, chapterDataSource, bookDataSource, chapterPriceManager, behaviorManager, customManager);
  }
}
