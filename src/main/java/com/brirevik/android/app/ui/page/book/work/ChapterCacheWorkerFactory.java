/*
 * Builds ChapterCacheWorker objects from a ReaderWorker and a ChapterRepository. get pulls one of
 * each from the stored providers and passes them to newChapterWorker, which calls the constructor.
 * create and the constructor only store the providers, so nothing is fetched until get runs. The
 * scope metadata names singleton scope, but this factory itself builds a new worker on every get.
 */
package com.brirevik.android.app.ui.page.book.work;

import com.brirevik.android.app.data.room.repository.ChapterRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class ChapterCacheWorkerFactory implements Factory<ChapterCacheWorker> {
  public final Provider<ReaderWorker> readerWorkerProvider;

  public final Provider<ChapterRepository> chapterDataSourceProvider;

  public ChapterCacheWorkerFactory(Provider<ReaderWorker> readerWorkerProvider,
      Provider<ChapterRepository> chapterDataSourceProvider) {
    this.readerWorkerProvider = readerWorkerProvider;
    this.chapterDataSourceProvider = chapterDataSourceProvider;
  }

  @Override
  public ChapterCacheWorker get() {
    // The reader worker is fetched before the repository, and both providers are called again on
    // each get.
    return newChapterWorker(readerWorkerProvider.get(), chapterDataSourceProvider.get());
  }

  public static ChapterCacheWorkerFactory create(Provider<ReaderWorker> readerWorkerProvider,
      Provider<ChapterRepository> chapterDataSourceProvider) {
    return new ChapterCacheWorkerFactory(readerWorkerProvider, chapterDataSourceProvider);
  }

  /**
   * Usable directly when both dependencies are already at hand.
   */
  public static ChapterCacheWorker newChapterWorker(ReaderWorker readerWorker,
      ChapterRepository chapterDataSource) {
    return new ChapterCacheWorker(readerWorker, chapterDataSource);
  }
}
