/*
 * Dagger factory that builds a BookDialogManager by passing an activity-qualified Context and a
 * BookManager to its constructor. Its scope metadata names no scope, and get keeps no instance, so
 * every call creates a new manager.
 */
package com.brirevik.android.app.ui.page.book.manager;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.qualifiers.ActivityContext")
@DaggerGenerated
public final class BookDialogManagerFactory implements Factory<BookDialogManager> {
  public final Provider<Context> contextProvider;

  public final Provider<BookManager> bookManagerProvider;

  public BookDialogManagerFactory(Provider<Context> contextProvider,
      Provider<BookManager> bookManagerProvider) {
    this.contextProvider = contextProvider;
    this.bookManagerProvider = bookManagerProvider;
  }

  @Override
  public BookDialogManager get() {
    // Both providers are queried on every call, Context first and BookManager second, matching the
    // constructor's parameter order.
    return newInstance(contextProvider.get(), bookManagerProvider.get());
  }

  public static BookDialogManagerFactory create(Provider<Context> contextProvider,
      Provider<BookManager> bookManagerProvider) {
    return new BookDialogManagerFactory(contextProvider, bookManagerProvider);
  }

  public static BookDialogManager newInstance(Context context, BookManager bookManager) {
    return new BookDialogManager(context, bookManager);
  }
}
