/*
 * Fills ChapterLockView's bookManager and chapterPriceManager fields for Dagger. The constructor
 * stores one provider per field, and injectMembers asks each provider once and passes the results
 * to the static inject methods, which assign the fields directly. Because the fields are written
 * from this class, neither can be private in ChapterLockView.
 */
package com.brirevik.android.app.ui.page.book.widget;

import com.brirevik.android.app.ui.page.book.manager.BookChapterPriceManager;
import com.brirevik.android.app.ui.page.book.manager.BookManager;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

/**
 * Sets ChapterLockView's injected fields; the view component calls the static inject methods.
 */
@DaggerGenerated
@QualifierMetadata
public final class ChapterLockView_MembersInjector implements MembersInjector<ChapterLockView> {
  /**
   * Supplies the BookManager written to bookManager.
   */
  public final Provider<BookManager> bookManagerProvider;

  /**
   * Supplies the BookChapterPriceManager written to chapterPriceManager.
   */
  public final Provider<BookChapterPriceManager> chapterPriceManagerProvider;

  public ChapterLockView_MembersInjector(Provider<BookManager> bookManagerProvider, Provider<BookChapterPriceManager> chapterPriceManagerProvider) {
    this.bookManagerProvider = bookManagerProvider;
    this.chapterPriceManagerProvider = chapterPriceManagerProvider;
  }

  public static MembersInjector<ChapterLockView> create(Provider<BookManager> bookManagerProvider, Provider<BookChapterPriceManager> chapterPriceManagerProvider) {
    return new ChapterLockView_MembersInjector(bookManagerProvider, chapterPriceManagerProvider);
  }

  @Override
  public void injectMembers(ChapterLockView instance) {
    // bookManager is assigned before chapterPriceManager; each provider is asked once per
    // injectMembers call.
    injectBookManager(instance, bookManagerProvider.get());
    injectChapterPriceManager(instance, chapterPriceManagerProvider.get());
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.book.widget.ChapterLockView.bookManager")
  public static void injectBookManager(ChapterLockView instance, BookManager bookManager) {
    // Overwrites any value already in the field.
    instance.bookManager = bookManager;
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.book.widget.ChapterLockView.chapterPriceManager")
  public static void injectChapterPriceManager(ChapterLockView instance, BookChapterPriceManager chapterPriceManager) {
    // Overwrites any value already in the field; a second injection replaces it.
    instance.chapterPriceManager = chapterPriceManager;
  }
}
