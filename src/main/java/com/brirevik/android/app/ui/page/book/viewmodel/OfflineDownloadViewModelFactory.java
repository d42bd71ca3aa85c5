/*
 * Dagger factory for OfflineDownloadViewModel. Calling create stores the chapter and book
 * data-source providers; get() resolves both and passes them to newInstance, which constructs a
 * new view model on every call.
 */
package com.brirevik.android.app.ui.page.book.viewmodel;

import com.brirevik.android.app.data.room.repository.BookDataSource;
import com.brirevik.android.app.data.room.repository.ChapterRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class OfflineDownloadViewModelFactory implements Factory<OfflineDownloadViewModel> {
  public final Provider<ChapterRepository> chapterDataSourceProvider;

  public final Provider<BookDataSource> bookDataSourceProvider;

  public OfflineDownloadViewModelFactory(Provider<ChapterRepository> chapterDataSourceProvider,
      Provider<BookDataSource> bookDataSourceProvider) {
    this.chapterDataSourceProvider = chapterDataSourceProvider;
    this.bookDataSourceProvider = bookDataSourceProvider;
  }

  @Override
  public OfflineDownloadViewModel get() {
    // Chapter source first, book source second, matching the constructor; each call asks both
    // providers again, so scoping is left to the providers.
    return newInstance(chapterDataSourceProvider.get(), bookDataSourceProvider.get());
  }

  public static OfflineDownloadViewModelFactory create(
      Provider<ChapterRepository> chapterDataSourceProvider,
      Provider<BookDataSource> bookDataSourceProvider) {
    return new OfflineDownloadViewModelFactory(chapterDataSourceProvider, bookDataSourceProvider);
  }

  public static OfflineDownloadViewModel newInstance(ChapterRepository chapterDataSource,
      BookDataSource bookDataSource) {
    // No member injection follows, so everything the view model needs arrives through these two
    // arguments.
    return new OfflineDownloadViewModel(chapterDataSource, bookDataSource);
  }
}
