/*
 * Writes a BookManager into a BookHeaderView's manager field, taking it from the provider given to
 * the constructor or to create. injectMembers pulls one instance per call and passes it to the
 * static injectManager, which callers can also use directly with a manager of their own.
 */
package com.brirevik.android.app.ui.page.book.view;

import com.brirevik.android.app.ui.page.book.manager.BookManager;

import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

import dagger.MembersInjector;

@dagger.internal.DaggerGenerated
@QualifierMetadata
public final class BookHeaderViewMembersInjector implements MembersInjector<BookHeaderView> {
  public final Provider<BookManager> managerProvider;

  public BookHeaderViewMembersInjector(Provider<BookManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<BookHeaderView> create(Provider<BookManager> managerProvider) {
    return new BookHeaderViewMembersInjector(managerProvider);
  }

  @Override
  public void injectMembers(BookHeaderView instance) {
    injectManager(instance, managerProvider.get());
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.book.view.BookHeaderView.manager")
  public static void injectManager(BookHeaderView instance, BookManager manager) {
    // This is a direct field write, so manager must stay visible to this package for this line to
    // compile.
    instance.manager = manager;
  }
}
