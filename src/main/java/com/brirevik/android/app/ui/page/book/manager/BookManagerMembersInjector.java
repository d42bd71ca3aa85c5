/*
 * Field injector for BookManager that writes four dependencies, composer, bookDataSource,
 * chapterDataSource and drawLineManager, directly into an existing instance. injectMembers
 * resolves each provider and calls the matching static setter. BookManagerFactory uses the same
 * static setters after constructing a BookManager, so both paths assign the fields in the same
 * order.
 */
package com.brirevik.android.app.ui.page.book.manager;

import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

import app.book.advert.PageComposer;

import com.brirevik.android.app.data.room.repository.BookDataSource;
import com.brirevik.android.app.data.room.repository.ChapterRepository;

@QualifierMetadata
@DaggerGenerated
public final class BookManagerMembersInjector implements dagger.MembersInjector<BookManager> {
  public final Provider<PageComposer> composerProvider;

  public final Provider<BookDataSource> bookDataSourceProvider;

  public final Provider<ChapterRepository> chapterDataSourceProvider;

  public final Provider<DrawLineManager> drawLineManagerProvider;

  public BookManagerMembersInjector(Provider<PageComposer> composerProvider,
      Provider<BookDataSource> bookDataSourceProvider,
      Provider<ChapterRepository> chapterDataSourceProvider,
      Provider<DrawLineManager> drawLineManagerProvider) {
    this.composerProvider = composerProvider;
    this.bookDataSourceProvider = bookDataSourceProvider;
    this.chapterDataSourceProvider = chapterDataSourceProvider;
    this.drawLineManagerProvider = drawLineManagerProvider;
  }

  /**
   * Returns a new injector on each call. The providers are stored, not resolved, so nothing is
   * fetched until injectMembers runs.
   */
  public static dagger.MembersInjector<BookManager> create(Provider<PageComposer> composerProvider,
      Provider<BookDataSource> bookDataSourceProvider,
      Provider<ChapterRepository> chapterDataSourceProvider,
      Provider<DrawLineManager> drawLineManagerProvider) {
    return new BookManagerMembersInjector(composerProvider, bookDataSourceProvider, chapterDataSourceProvider, drawLineManagerProvider);
  }

  @Override
  public void injectMembers(BookManager instance) {
    // Each provider.get() happens just before its own assignment. If a later provider throws, the
    // earlier fields are already set and the instance is left partly injected.
    injectComposer(instance, composerProvider.get());
    injectBookDataSource(instance, bookDataSourceProvider.get());
    injectChapterDataSource(instance, chapterDataSourceProvider.get());
    injectDrawLineManager(instance, drawLineManagerProvider.get());
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.book.manager.BookManager.composer")
  public static void injectComposer(BookManager instance, PageComposer composer) {
    // These direct writes require BookManager's four injected fields to stay non-private and
    // reachable from this package. Each @InjectedFieldSignature names the field its setter
    // targets.
    instance.composer = composer;
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.book.manager.BookManager.bookDataSource")
  public static void injectBookDataSource(BookManager instance, BookDataSource bookDataSource) {
    instance.bookDataSource = bookDataSource;
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.book.manager.BookManager.chapterDataSource")
  public static void injectChapterDataSource(BookManager instance,
      ChapterRepository chapterDataSource) {
    instance.chapterDataSource = chapterDataSource;
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.book.manager.BookManager.drawLineManager")
  public static void injectDrawLineManager(BookManager instance, DrawLineManager drawLineManager) {
    instance.drawLineManager = drawLineManager;
  }
}
