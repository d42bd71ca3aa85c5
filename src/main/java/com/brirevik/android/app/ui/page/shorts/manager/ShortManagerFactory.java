/*
 * Dagger-generated factory for the ShortManager that the other shorts managers receive.
 * ShortManager is built with its no-argument constructor. ShortManagerMembersInjector's static
 * methods then set its composer, bookDataSource and chapterDataSource fields from the three
 * providers. The ScopeMetadata records a singleton binding, although get itself builds a new
 * instance on every call.
 */
package com.brirevik.android.app.ui.page.shorts.manager;

import com.brirevik.android.app.data.room.repository.BookDataSource;
import com.brirevik.android.app.data.room.repository.ChapterRepository;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import app.layout.ShortComposer;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ShortManagerFactory implements Factory<ShortManager> {
  public final Provider<ShortComposer> composerProvider;

  public final Provider<BookDataSource> bookDataSourceProvider;

  public final Provider<ChapterRepository> chapterDataSourceProvider;

  public ShortManagerFactory(Provider<ShortComposer> composerProvider,
      Provider<BookDataSource> bookDataSourceProvider,
      Provider<ChapterRepository> chapterDataSourceProvider) {
    this.composerProvider = composerProvider;
    this.bookDataSourceProvider = bookDataSourceProvider;
    this.chapterDataSourceProvider = chapterDataSourceProvider;
  }

  @Override
  public ShortManager get() {
    // The fields are assigned only after construction, so ShortManager's constructor cannot use
    // them; they are set in the order composer, book source, chapter repository.
    ShortManager instance = newInstance();
    ShortManagerMembersInjector.injectComposer(instance, composerProvider.get());
    ShortManagerMembersInjector.injectBookDataSource(instance, bookDataSourceProvider.get());
    ShortManagerMembersInjector.injectChapterDataSource(instance, chapterDataSourceProvider.get());
    return instance;
  }

  public static ShortManagerFactory create(Provider<ShortComposer> composerProvider,
      Provider<BookDataSource> bookDataSourceProvider,
      Provider<ChapterRepository> chapterDataSourceProvider) {
    return new ShortManagerFactory(composerProvider, bookDataSourceProvider, chapterDataSourceProvider);
  }

  /**
   * Returns a manager with none of the three fields set by this code; field injection happens only
   * in get.
   */
  public static ShortManager newInstance() {
    return new ShortManager();
  }
}
