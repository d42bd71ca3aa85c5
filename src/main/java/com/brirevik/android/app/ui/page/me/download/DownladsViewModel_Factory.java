package com.brirevik.android.app.ui.page.me.download;

import androidx.lifecycle.SavedStateHandle;

import com.brirevik.android.app.data.room.repository.BookDataSource;
import com.brirevik.android.app.data.room.repository.ChapterRepository;
import com.brirevik.android.app.ui.page.download.OfflineDownloadManager;

import dagger.internal.e_2;
import dagger.internal.h_2;
import dagger.internal.s_2;
import dagger.internal.v_2;
import dagger.internal.w_2;

@e_2
@v_2
@w_2
public final class DownladsViewModel_Factory implements h_2<DownladsViewModel> {
  public final s_2<SavedStateHandle> savedStateHandleProvider;

  public final s_2<BookDataSource> bookDataSourceProvider;

  /**
   * Holds a ChapterRepository provider despite the chapterDataSource name.
   */
  public final s_2<ChapterRepository> chapterDataSourceProvider;

  public final s_2<OfflineDownloadManager> offlineDownloadManagerProvider;

  public DownladsViewModel_Factory(s_2<SavedStateHandle> savedStateHandleProvider,
      s_2<BookDataSource> bookDataSourceProvider,
      s_2<ChapterRepository> chapterDataSourceProvider,
      s_2<OfflineDownloadManager> offlineDownloadManagerProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.bookDataSourceProvider = bookDataSourceProvider;
    this.chapterDataSourceProvider = chapterDataSourceProvider;
    this.offlineDownloadManagerProvider = offlineDownloadManagerProvider;
  }

  @Override
  public DownladsViewModel get() {
    // Each provider is read on every call, in constructor order.
    return newInstance(savedStateHandleProvider.get(), bookDataSourceProvider.get(), chapterDataSourceProvider.get(), offlineDownloadManagerProvider.get());
  }

  /**
   * Equivalent to calling the constructor directly.
   */
  public static DownladsViewModel_Factory create(
      s_2<SavedStateHandle> savedStateHandleProvider,
      s_2<BookDataSource> bookDataSourceProvider,
      s_2<ChapterRepository> chapterDataSourceProvider,
      s_2<OfflineDownloadManager> offlineDownloadManagerProvider) {
    return new DownladsViewModel_Factory(savedStateHandleProvider, bookDataSourceProvider, chapterDataSourceProvider, offlineDownloadManagerProvider);
  }

  /**
   * Builds the ViewModel from ready instances without going through providers.
   */
  public static DownladsViewModel newInstance(SavedStateHandle savedStateHandle,
      BookDataSource bookDataSource, ChapterRepository chapterDataSource,
      OfflineDownloadManager offlineDownloadManager) {
    return new DownladsViewModel(savedStateHandle, bookDataSource, chapterDataSource, offlineDownloadManager);
  }
}
