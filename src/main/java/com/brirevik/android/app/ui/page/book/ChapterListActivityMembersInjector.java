/*
 * Injects the single BookManager field of ChapterListActivity. injectMembers reads the provider
 * once and passes the value to a static setter that assigns the field directly. Calling it again
 * replaces the field with a fresh provider value.
 */
package com.brirevik.android.app.ui.page.book;

import com.brirevik.android.app.ui.page.book.manager.BookManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

import dagger.MembersInjector;

@QualifierMetadata
@DaggerGenerated
public final class ChapterListActivityMembersInjector implements MembersInjector<ChapterListActivity> {
  public final Provider<BookManager> bookManagerProvider;

  /**
   * Only the provider is stored; no BookManager is requested until injection.
   */
  public ChapterListActivityMembersInjector(Provider<BookManager> bookManagerProvider) {
    this.bookManagerProvider = bookManagerProvider;
  }

  @Override
  public void injectMembers(ChapterListActivity instance) {
    injectBookManager(instance, bookManagerProvider.get());
  }

  public static MembersInjector<ChapterListActivity> create(
      Provider<BookManager> bookManagerProvider) {
    return new ChapterListActivityMembersInjector(bookManagerProvider);
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.book.ChapterListActivity.bookManager")
  public static void injectBookManager(ChapterListActivity instance, BookManager bookManager) {
    instance.bookManager = bookManager;
  }
}
