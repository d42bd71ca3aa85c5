/*
 * Dagger factory that builds a BookChapterPriceManager with its no-argument constructor and then
 * sets its bookManager field from the provider.
 */
package com.brirevik.android.app.ui.page.book.manager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class BookChapterPriceManagerFactory implements Factory<BookChapterPriceManager> {
  public final Provider<BookManager> bookManagerProvider;

  public BookChapterPriceManagerFactory(Provider<BookManager> bookManagerProvider) {
    this.bookManagerProvider = bookManagerProvider;
  }

  @Override
  public BookChapterPriceManager get() {
    // Field injection follows construction, so bookManager is still unset while the
    // BookChapterPriceManager constructor runs. Each get call builds a new instance and asks the
    // provider again.
    BookChapterPriceManager instance = newInstance();
    BookChapterPriceManagerMembersInjector.injectBookManager(instance, bookManagerProvider.get());
    return instance;
  }

  public static BookChapterPriceManagerFactory create(
      Provider<BookManager> bookManagerProvider) {
    return new BookChapterPriceManagerFactory(bookManagerProvider);
  }

  public static BookChapterPriceManager newInstance() {
    return new BookChapterPriceManager();
  }
}
