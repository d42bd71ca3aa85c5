/*
 * Fills the four manager fields of an existing BookActivityDelegate. injectMembers reads each
 * provider once and hands the value to a static setter. BookActivityDelegateFactory calls the same
 * static setters right after construction, so both paths write the fields in the same order: book
 * manager, behavior manager, chapter price manager, custom manager.
 */
package com.brirevik.android.app.ui.page.book;

import com.brirevik.android.app.component.behavior.BehaviorCustomManager;
import com.brirevik.android.app.component.behavior.BehaviorLocalManager;
import com.brirevik.android.app.ui.page.book.manager.BookChapterPriceManager;
import com.brirevik.android.app.ui.page.book.manager.BookManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

import dagger.MembersInjector;

@QualifierMetadata
@DaggerGenerated
public final class BookActivityDelegateMembersInjector implements MembersInjector<BookActivityDelegate> {
  public final Provider<BookManager> managerProvider;

  public final Provider<BehaviorLocalManager> behaviorManagerProvider;

  public final Provider<BookChapterPriceManager> chapterPriceManagerProvider;

  public final Provider<BehaviorCustomManager> customManagerProvider;

  /**
   * Providers are kept here but not called, so building the injector creates no managers.
   */
  public BookActivityDelegateMembersInjector(Provider<BookManager> managerProvider,
      Provider<BehaviorLocalManager> behaviorManagerProvider,
      Provider<BookChapterPriceManager> chapterPriceManagerProvider,
      Provider<BehaviorCustomManager> customManagerProvider) {
    this.managerProvider = managerProvider;
    this.behaviorManagerProvider = behaviorManagerProvider;
    this.chapterPriceManagerProvider = chapterPriceManagerProvider;
    this.customManagerProvider = customManagerProvider;
  }

  @Override
  public void injectMembers(BookActivityDelegate instance) {
    // Calling this again on the same delegate fetches fresh values from the providers and
    // overwrites all four fields.
    injectManager(instance, managerProvider.get());
    injectBehaviorManager(instance, behaviorManagerProvider.get());
    injectChapterPriceManager(instance, chapterPriceManagerProvider.get());
    injectCustomManager(instance, customManagerProvider.get());
  }

  /**
   * Returns the injector typed as MembersInjector, so callers depend only on injectMembers.
   */
  public static MembersInjector<BookActivityDelegate> create(
      Provider<BookManager> managerProvider, Provider<BehaviorLocalManager> behaviorManagerProvider,
      Provider<BookChapterPriceManager> chapterPriceManagerProvider,
      Provider<BehaviorCustomManager> customManagerProvider) {
    return new BookActivityDelegateMembersInjector(managerProvider, behaviorManagerProvider, chapterPriceManagerProvider, customManagerProvider);
  }

  /**
   * The static setters assign the delegate's fields directly, so those fields must be visible from
   * this package. The InjectedFieldSignature string names the field each setter writes.
   */
  @InjectedFieldSignature("com.brirevik.android.app.ui.page.book.BookActivityDelegate.behaviorManager")
  public static void injectBehaviorManager(BookActivityDelegate instance,
      BehaviorLocalManager behaviorManager) {
    instance.behaviorManager = behaviorManager;
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.book.BookActivityDelegate.chapterPriceManager")
  public static void injectChapterPriceManager(BookActivityDelegate instance,
      BookChapterPriceManager chapterPriceManager) {
    instance.chapterPriceManager = chapterPriceManager;
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.book.BookActivityDelegate.customManager")
  public static void injectCustomManager(BookActivityDelegate instance,
      BehaviorCustomManager customManager) {
    instance.customManager = customManager;
  }

  /**
   * Writes the field named manager, whereas the matching setter in BookActivityMembersInjector
   * writes a field named bookManager.
   */
  @InjectedFieldSignature("com.brirevik.android.app.ui.page.book.BookActivityDelegate.manager")
  public static void injectManager(BookActivityDelegate instance, BookManager manager) {
    instance.manager = manager;
  }
}
