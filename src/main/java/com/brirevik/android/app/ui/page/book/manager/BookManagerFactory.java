/*
 * Dagger factory for the singleton-scoped BookManager. It creates the manager with its no-argument
 * constructor and then fills four fields, the PageComposer, BookDataSource, ChapterRepository and
 * DrawLineManager, through the static setters of BookManagerMembersInjector. The four providers
 * are held in final fields, and each one is asked for a value on every get call, which builds a
 * fresh BookManager without caching it.
 */
package com.brirevik.android.app.ui.page.book.manager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import app.book.advert.PageComposer;

import com.brirevik.android.app.data.room.repository.BookDataSource;
import com.brirevik.android.app.data.room.repository.ChapterRepository;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class BookManagerFactory implements Factory<BookManager> {
  public final Provider<PageComposer> composerProvider;

  public final Provider<BookDataSource> bookDataSourceProvider;

  public final Provider<ChapterRepository> chapterDataSourceProvider;

  public final Provider<DrawLineManager> drawLineManagerProvider;

  public BookManagerFactory(Provider<PageComposer> composerProvider,
      Provider<BookDataSource> bookDataSourceProvider,
      Provider<ChapterRepository> chapterDataSourceProvider,
      Provider<DrawLineManager> drawLineManagerProvider) {
    this.composerProvider = composerProvider;
    this.bookDataSourceProvider = bookDataSourceProvider;
    this.chapterDataSourceProvider = chapterDataSourceProvider;
    this.drawLineManagerProvider = drawLineManagerProvider;
  }

  @Override
  public BookManager get() {
    // All four fields are still null here and inside BookManager's constructor; they become usable
    // only after the injections below.
    BookManager instance = newInstance();
    // Injection runs in the same order as BookManagerMembersInjector.injectMembers: composer, book
    // data source, chapter repository, then draw line manager.
    BookManagerMembersInjector.injectComposer(instance, composerProvider.get());
    BookManagerMembersInjector.injectBookDataSource(instance, bookDataSourceProvider.get());
    BookManagerMembersInjector.injectChapterDataSource(instance, chapterDataSourceProvider.get());
    BookManagerMembersInjector.injectDrawLineManager(instance, drawLineManagerProvider.get());
    return instance;
  }

  public static BookManagerFactory create(Provider<PageComposer> composerProvider,
      Provider<BookDataSource> bookDataSourceProvider,
      Provider<ChapterRepository> chapterDataSourceProvider,
      Provider<DrawLineManager> drawLineManagerProvider) {
    return new BookManagerFactory(composerProvider, bookDataSourceProvider, chapterDataSourceProvider, drawLineManagerProvider);
  }

  public static BookManager newInstance() {
    return new BookManager();
  }
}
