/*
 * Sets the bookManager field of an existing BookChapterPriceManager. injectMembers pulls a value
 * from the provider, while the static injectBookManager is also called directly by
 * BookChapterPriceManagerFactory right after construction.
 */
package com.brirevik.android.app.ui.page.book.manager;

import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

@QualifierMetadata
@DaggerGenerated
public final class BookChapterPriceManagerMembersInjector implements dagger.MembersInjector<BookChapterPriceManager> {
  public final Provider<BookManager> bookManagerProvider;

  public BookChapterPriceManagerMembersInjector(
      Provider<BookManager> bookManagerProvider) {
    this.bookManagerProvider = bookManagerProvider;
  }

  public static dagger.MembersInjector<BookChapterPriceManager> create(
      Provider<BookManager> bookManagerProvider) {
    return new BookChapterPriceManagerMembersInjector(bookManagerProvider);
  }

  @Override
  public void injectMembers(BookChapterPriceManager instance) {
    injectBookManager(instance, bookManagerProvider.get());
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.book.manager.BookChapterPriceManager.bookManager")
  public static void injectBookManager(BookChapterPriceManager instance,
      BookManager bookManager) {
    // Writes the field directly, so BookChapterPriceManager.bookManager must stay accessible from
    // this package. A second injection overwrites any earlier value.
    instance.bookManager = bookManager;
  }
}
