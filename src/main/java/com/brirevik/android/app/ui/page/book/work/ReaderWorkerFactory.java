/*
 * Builds ReaderWorker objects from a BookManager. get fetches the manager from the stored provider
 * and newReaderWorker passes it to the constructor. Nothing is fetched before get runs, and each
 * call builds a new worker.
 */
package com.brirevik.android.app.ui.page.book.work;

import com.brirevik.android.app.ui.page.book.manager.BookManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class ReaderWorkerFactory implements Factory<ReaderWorker> {
  public final Provider<BookManager> bookManagerProvider;

  public ReaderWorkerFactory(Provider<BookManager> bookManagerProvider) {
    this.bookManagerProvider = bookManagerProvider;
  }

  @Override
  public ReaderWorker get() {
    return newReaderWorker(bookManagerProvider.get());
  }

  public static ReaderWorkerFactory create(Provider<BookManager> bookManagerProvider) {
    return new ReaderWorkerFactory(bookManagerProvider);
  }

  /**
   * Lets a caller that already holds a BookManager build a worker without a provider.
   */
  public static ReaderWorker newReaderWorker(BookManager bookManager) {
    return new ReaderWorker(bookManager);
  }
}
