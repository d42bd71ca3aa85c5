/*
 * Dagger factory for the activity-scoped BookDirManager. It constructs the manager from an
 * activity Context and a BookManager, then sets its compose field to a PageComposer through
 * BookDirManagerMembersInjector.
 */
package com.brirevik.android.app.ui.page.book.manager;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import app.book.advert.PageComposer;

@ScopeMetadata("dagger.hilt.android.scopes.ActivityScoped")
@QualifierMetadata("dagger.hilt.android.qualifiers.ActivityContext")
@DaggerGenerated
public final class BookDirManagerFactory implements Factory<BookDirManager> {
  public final Provider<Context> contextProvider;

  public final Provider<BookManager> bookManagerProvider;

  public final Provider<PageComposer> composeProvider;

  public BookDirManagerFactory(Provider<Context> contextProvider,
      Provider<BookManager> bookManagerProvider, Provider<PageComposer> composeProvider) {
    this.contextProvider = contextProvider;
    this.bookManagerProvider = bookManagerProvider;
    this.composeProvider = composeProvider;
  }

  @Override
  public BookDirManager get() {
    BookDirManager instance = newInstance(contextProvider.get(), bookManagerProvider.get());
    // compose is assigned only after construction, so the BookDirManager constructor cannot rely
    // on it; a constructor that reads it sees null.
    BookDirManagerMembersInjector.injectCompose(instance, composeProvider.get());
    return instance;
  }

  public static BookDirManagerFactory create(Provider<Context> contextProvider,
      Provider<BookManager> bookManagerProvider, Provider<PageComposer> composeProvider) {
    return new BookDirManagerFactory(contextProvider, bookManagerProvider, composeProvider);
  }

  public static BookDirManager newInstance(Context context, BookManager bookManager) {
    return new BookDirManager(context, bookManager);
  }
}
