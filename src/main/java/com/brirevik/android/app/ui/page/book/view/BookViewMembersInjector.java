/*
 * Fills a BookView's manger and adapter fields from the two providers given at construction.
 * injectMembers asks each provider once per call and hands the results to the static setters,
 * manager first and then adapter. Each setter can also be called alone to set just one field.
 */
package com.brirevik.android.app.ui.page.book.view;

import com.brirevik.android.app.ui.page.book.manager.BookManager;

import bookreader.BookViewAdapter;

import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

import dagger.MembersInjector;

@dagger.internal.DaggerGenerated
@QualifierMetadata
public final class BookViewMembersInjector implements MembersInjector<BookView> {
  public final Provider<BookManager> managerProvider;

  public final Provider<BookViewAdapter> adapterProvider;

  public BookViewMembersInjector(Provider<BookManager> mangerProvider,
      Provider<BookViewAdapter> adapterProvider) {
    this.managerProvider = mangerProvider;
    this.adapterProvider = adapterProvider;
  }

  public static MembersInjector<BookView> create(Provider<BookManager> mangerProvider,
      Provider<BookViewAdapter> adapterProvider) {
    return new BookViewMembersInjector(mangerProvider, adapterProvider);
  }

  @Override
  public void injectMembers(BookView instance) {
    // get() runs on every injection, so whether two views share one BookManager depends on how the
    // provider's binding is scoped, not on this class.
    injectManager(instance, managerProvider.get());
    injectAdapter(instance, adapterProvider.get());
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.book.view.BookView.manger")
  public static void injectManager(BookView instance, BookManager manger) {
    instance.manger = manger;
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.book.view.BookView.adapter")
  public static void injectAdapter(BookView instance, BookViewAdapter adapter) {
    instance.adapter = adapter;
  }
}
