/*
 * Dagger factory that builds a DownladsViewModel from four providers: a SavedStateHandle, a book
 * data source, a chapter repository and an offline download manager. get pulls one value from each
 * provider on every call and passes them to newInstance, which calls the constructor in that same
 * order.
 */
package com.brirevik.android.app.ui.page.me.download;

import androidx.lifecycle.SavedStateHandle;

import com.brirevik.android.app.data.room.repository.BookDataSource;
import com.brirevik.android.app.data.room.repository.ChapterRepository;
import com.brirevik.android.app.ui.page.download.OfflineDownloadManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class DownladsViewModel_Factory implements Factory<DownladsViewModel> {
  /**
   * Set by the constructor and read by get; each provider is asked again on every get call.
   */
  public final Provider<SavedStateHandle> savedStateHandleProvider;

  public final Provider<BookDataSource> bookDataSourceProvider;

  public final Provider<ChapterRepository> chapterDataSourceProvider;

  public final Provider<OfflineDownloadManager> offlineDownloadManagerProvider;

  public DownladsViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<BookDataSource> bookDataSourceProvider,
      Provider<ChapterRepository> chapterDataSourceProvider,
      Provider<OfflineDownloadManager> offlineDownloadManagerProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.bookDataSourceProvider = bookDataSourceProvider;
    this.chapterDataSourceProvider = chapterDataSourceProvider;
    this.offlineDownloadManagerProvider = offlineDownloadManagerProvider;
  }

  @Override
  public DownladsViewModel get() {
    // Each call returns a new view model. The providers are queried in declaration order, and
    // whether they hand back shared or fresh objects depends on their own bindings.
    return newInstance(savedStateHandleProvider.get(), bookDataSourceProvider.get(), chapterDataSourceProvider.get(), offlineDownloadManagerProvider.get());
  }

  /**
   * Same as calling the constructor; no provider is queried until get runs.
   */
  public static DownladsViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<BookDataSource> bookDataSourceProvider,
      Provider<ChapterRepository> chapterDataSourceProvider,
      Provider<OfflineDownloadManager> offlineDownloadManagerProvider) {
    return new DownladsViewModel_Factory(savedStateHandleProvider, bookDataSourceProvider, chapterDataSourceProvider, offlineDownloadManagerProvider);
  }

  public static DownladsViewModel newInstance(SavedStateHandle savedStateHandle,
      BookDataSource bookDataSource, ChapterRepository chapterDataSource,
      OfflineDownloadManager offlineDownloadManager) {
    // Arguments follow the parameter order; chapterDataSource carries the ChapterRepository.
    return new DownladsViewModel(savedStateHandle, bookDataSource, chapterDataSource, offlineDownloadManager);
  }
}
