/*
 * Creates a BookActivityDelegate for Dagger in two stages. The constructor receives only the
 * activity Context, and the book, behavior, chapter price and custom managers are then written
 * into its fields through BookActivityDelegateMembersInjector. The factory holds one provider per
 * dependency and reads each one exactly once per get(). The ActivityScoped metadata records the
 * delegate's scope for the component, while this class builds a new delegate on every call.
 */
package com.brirevik.android.app.ui.page.book;

import android.content.Context;

import com.brirevik.android.app.component.behavior.BehaviorCustomManager;
import com.brirevik.android.app.component.behavior.BehaviorLocalManager;
import com.brirevik.android.app.ui.page.book.manager.BookChapterPriceManager;
import com.brirevik.android.app.ui.page.book.manager.BookManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("dagger.hilt.android.scopes.ActivityScoped")
@QualifierMetadata("dagger.hilt.android.qualifiers.ActivityContext")
@DaggerGenerated
public final class BookActivityDelegateFactory implements Factory<BookActivityDelegate> {
  public final Provider<Context> contextProvider;

  public final Provider<BookManager> managerProvider;

  public final Provider<BehaviorLocalManager> behaviorManagerProvider;

  public final Provider<BookChapterPriceManager> chapterPriceManagerProvider;

  public final Provider<BehaviorCustomManager> customManagerProvider;

  /**
   * The providers are only stored; no dependency is created until get() runs.
   */
  public BookActivityDelegateFactory(Provider<Context> contextProvider,
      Provider<BookManager> managerProvider, Provider<BehaviorLocalManager> behaviorManagerProvider,
      Provider<BookChapterPriceManager> chapterPriceManagerProvider,
      Provider<BehaviorCustomManager> customManagerProvider) {
    this.contextProvider = contextProvider;
    this.managerProvider = managerProvider;
    this.behaviorManagerProvider = behaviorManagerProvider;
    this.chapterPriceManagerProvider = chapterPriceManagerProvider;
    this.customManagerProvider = customManagerProvider;
  }

  @Override
  public BookActivityDelegate get() {
    // The managers are injected after construction, so the delegate's constructor runs while those
    // four fields are still unset.
    BookActivityDelegate instance = newInstance(contextProvider.get());
    BookActivityDelegateMembersInjector.injectManager(instance, managerProvider.get());
    BookActivityDelegateMembersInjector.injectBehaviorManager(instance, behaviorManagerProvider.get());
    BookActivityDelegateMembersInjector.injectChapterPriceManager(instance, chapterPriceManagerProvider.get());
    BookActivityDelegateMembersInjector.injectCustomManager(instance, customManagerProvider.get());
    return instance;
  }

  /**
   * All five parameter types differ, so passing the arguments in the wrong order fails to compile.
   */
  public static BookActivityDelegateFactory create(Provider<Context> contextProvider,
      Provider<BookManager> managerProvider, Provider<BehaviorLocalManager> behaviorManagerProvider,
      Provider<BookChapterPriceManager> chapterPriceManagerProvider,
      Provider<BehaviorCustomManager> customManagerProvider) {
    return new BookActivityDelegateFactory(contextProvider, managerProvider, behaviorManagerProvider, chapterPriceManagerProvider, customManagerProvider);
  }

  /**
   * Returns a delegate with only the Context set; a caller that uses this directly must inject the
   * four managers itself, as get() does.
   */
  public static BookActivityDelegate newInstance(Context context) {
    return new BookActivityDelegate(context);
  }
}
