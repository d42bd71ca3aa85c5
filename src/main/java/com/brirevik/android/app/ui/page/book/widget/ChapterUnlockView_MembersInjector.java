/*
 * Fills ChapterUnlockView's bookManager, chapterPriceManager and behaviorLocalManager fields for
 * Dagger. The constructor stores one provider per field, and injectMembers asks each provider
 * once, in that order, and passes each result to the matching static inject method, which assigns
 * the field directly. The static methods can also be called on their own to set a single field.
 * Because the fields are written from this class, none of them can be private in
 * ChapterUnlockView.
 */
package com.brirevik.android.app.ui.page.book.widget;

import com.brirevik.android.app.component.behavior.BehaviorLocalManager;
import com.brirevik.android.app.ui.page.book.manager.BookChapterPriceManager;
import com.brirevik.android.app.ui.page.book.manager.BookManager;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

/**
 * Sets ChapterUnlockView's injected fields; the view component calls the static inject methods.
 */
@DaggerGenerated
@QualifierMetadata
public final class ChapterUnlockView_MembersInjector implements MembersInjector<ChapterUnlockView> {
  /**
   * Supplies the BookManager written to bookManager.
   */
  public final Provider<BookManager> bookManagerProvider;

  /**
   * Supplies the BookChapterPriceManager written to chapterPriceManager.
   */
  public final Provider<BookChapterPriceManager> chapterPriceManagerProvider;

  /**
   * Supplies the BehaviorLocalManager written to behaviorLocalManager.
   */
  public final Provider<BehaviorLocalManager> behaviorLocalManagerProvider;

  public ChapterUnlockView_MembersInjector(Provider<BookManager> bookManagerProvider, Provider<BookChapterPriceManager> chapterPriceManagerProvider, Provider<BehaviorLocalManager> behaviorLocalManagerProvider) {
    this.bookManagerProvider = bookManagerProvider;
    this.chapterPriceManagerProvider = chapterPriceManagerProvider;
    this.behaviorLocalManagerProvider = behaviorLocalManagerProvider;
  }

  public static MembersInjector<ChapterUnlockView> create(Provider<BookManager> bookManagerProvider, Provider<BookChapterPriceManager> chapterPriceManagerProvider, Provider<BehaviorLocalManager> behaviorLocalManagerProvider) {
    // Each call builds a new injector around the given providers.
    return new ChapterUnlockView_MembersInjector(bookManagerProvider, chapterPriceManagerProvider, behaviorLocalManagerProvider);
  }

  @Override
  public void injectMembers(ChapterUnlockView instance) {
    // Values are fetched at injection time, one call per provider per injectMembers call.
    injectBookManager(instance, bookManagerProvider.get());
    injectChapterPriceManager(instance, chapterPriceManagerProvider.get());
    injectBehaviorLocalManager(instance, behaviorLocalManagerProvider.get());
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.book.widget.ChapterUnlockView.bookManager")
  public static void injectBookManager(ChapterUnlockView instance, BookManager bookManager) {
    // Overwrites any value already in the field.
    instance.bookManager = bookManager;
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.book.widget.ChapterUnlockView.chapterPriceManager")
  public static void injectChapterPriceManager(ChapterUnlockView instance, BookChapterPriceManager chapterPriceManager) {
    // Overwrites any value already in the field.
    instance.chapterPriceManager = chapterPriceManager;
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.book.widget.ChapterUnlockView.behaviorLocalManager")
  public static void injectBehaviorLocalManager(ChapterUnlockView instance, BehaviorLocalManager behaviorLocalManager) {
    // Overwrites any value already in the field; a second injection replaces it.
    instance.behaviorLocalManager = behaviorLocalManager;
  }
}
