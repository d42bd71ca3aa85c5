/*
 * Dagger-generated members injector that fills the composer, bookDataSource and chapterDataSource
 * fields of an existing ShortManager. injectMembers pulls one value from each provider and writes
 * it through a static setter. ShortManagerFactory calls the same static setters directly after
 * constructing the manager, so both paths assign the fields the same way.
 */
package com.brirevik.android.app.ui.page.shorts.manager;

import com.brirevik.android.app.data.room.repository.BookDataSource;
import com.brirevik.android.app.data.room.repository.ChapterRepository;
import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import app.layout.ShortComposer;

@QualifierMetadata
@DaggerGenerated
public final class ShortManagerMembersInjector implements MembersInjector<ShortManager> {
  public final Provider<ShortComposer> composerProvider;

  public final Provider<BookDataSource> bookDataSourceProvider;

  public final Provider<ChapterRepository> chapterDataSourceProvider;

  public ShortManagerMembersInjector(Provider<ShortComposer> composerProvider,
      Provider<BookDataSource> bookDataSourceProvider,
      Provider<ChapterRepository> chapterDataSourceProvider) {
    this.composerProvider = composerProvider;
    this.bookDataSourceProvider = bookDataSourceProvider;
    this.chapterDataSourceProvider = chapterDataSourceProvider;
  }

  public static MembersInjector<ShortManager> create(Provider<ShortComposer> composerProvider,
      Provider<BookDataSource> bookDataSourceProvider,
      Provider<ChapterRepository> chapterDataSourceProvider) {
    return new ShortManagerMembersInjector(composerProvider, bookDataSourceProvider, chapterDataSourceProvider);
  }

  @Override
  public void injectMembers(ShortManager instance) {
    // The fields are written one after another, so if a provider throws, the fields before it are
    // already assigned and the rest are left untouched.
    injectComposer(instance, composerProvider.get());
    injectBookDataSource(instance, bookDataSourceProvider.get());
    injectChapterDataSource(instance, chapterDataSourceProvider.get());
  }

  /**
   * Each static setter writes straight into a non-private ShortManager field and overwrites any
   * earlier value; the annotation names the field it targets.
   */
  @InjectedFieldSignature("com.brirevik.android.app.ui.page.shorts.manager.ShortManager.composer")
  public static void injectComposer(ShortManager instance, ShortComposer composer) {
    instance.composer = composer;
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.shorts.manager.ShortManager.bookDataSource")
  public static void injectBookDataSource(ShortManager instance, BookDataSource bookDataSource) {
    instance.bookDataSource = bookDataSource;
  }

  /**
   * This is the last of the three writes, both in injectMembers and in ShortManagerFactory.get.
   */
  @InjectedFieldSignature("com.brirevik.android.app.ui.page.shorts.manager.ShortManager.chapterDataSource")
  public static void injectChapterDataSource(ShortManager instance,
      ChapterRepository chapterDataSource) {
    instance.chapterDataSource = chapterDataSource;
  }
}
