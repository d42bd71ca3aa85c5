/*
 * Sets the two injected fields of a SecondMenu. injectMembers fetches a BookManager and a
 * BehaviorLocalManager from the providers stored at construction. Each value goes to a static
 * setter that assigns the field directly: book manager first, then behavior manager. Callers
 * holding a ready value can use either setter alone and skip the providers.
 */
package com.brirevik.android.app.ui.page.book.widget.menu;

import com.brirevik.android.app.component.behavior.BehaviorLocalManager;
import com.brirevik.android.app.ui.page.book.manager.BookManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

import dagger.MembersInjector;

@DaggerGenerated
@QualifierMetadata
public final class SecondMenuMembersInjector implements MembersInjector<SecondMenu> {
  public final Provider<BookManager> bookManagerProvider;

  public final Provider<BehaviorLocalManager> behaviorManagerProvider;

  public SecondMenuMembersInjector(Provider<BookManager> bookManagerProvider,
      Provider<BehaviorLocalManager> behaviorManagerProvider) {
    this.bookManagerProvider = bookManagerProvider;
    this.behaviorManagerProvider = behaviorManagerProvider;
  }

  /**
   * Static counterpart of the constructor; it only stores the providers.
   */
  public static MembersInjector<SecondMenu> create(Provider<BookManager> bookManagerProvider,
      Provider<BehaviorLocalManager> behaviorManagerProvider) {
    return new SecondMenuMembersInjector(bookManagerProvider, behaviorManagerProvider);
  }

  @Override
  public void injectMembers(SecondMenu instance) {
    // Both providers are asked anew on every call, so sharing between menus follows the providers'
    // scoping.
    injectBookManager(instance, bookManagerProvider.get());
    injectBehaviorManager(instance, behaviorManagerProvider.get());
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.book.widget.menu.SecondMenu.behaviorManager")
  public static void injectBehaviorManager(SecondMenu instance,
      BehaviorLocalManager behaviorManager) {
    instance.behaviorManager = behaviorManager;
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.book.widget.menu.SecondMenu.manger")
  public static void injectBookManager(SecondMenu instance, BookManager bookManager) {
    instance.manger = bookManager;
  }
}
