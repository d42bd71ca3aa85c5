package com.brirevik.android.app.ui.page.book.view;

import com.brirevik.android.app.ui.page.book.manager.BookManager;

import dagger.internal.InjectedFieldSignature;
import dagger.internal.s_2;
import dagger.internal.v_2;

import gf.g;

@dagger.internal.e_2
@v_2
public final class BookHeaderViewMembersInjector implements g<BookHeaderView> {
  public final s_2<BookManager> managerProvider;

  public BookHeaderViewMembersInjector(s_2<BookManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  public static g<BookHeaderView> create(s_2<BookManager> managerProvider) {
    return new BookHeaderViewMembersInjector(managerProvider);
  }

  @Override
  public void injectMembers(BookHeaderView instance) {
    injectManager(instance, managerProvider.get());
  }

  /**
   * Assigns the field directly, so BookHeaderView.manager must stay accessible from this package
   * and keep this exact name.
   */
  @InjectedFieldSignature("com.brirevik.android.app.ui.page.book.view.BookHeaderView.manager")
  public static void injectManager(BookHeaderView instance, BookManager manager) {
    instance.manager = manager;
  }
}
