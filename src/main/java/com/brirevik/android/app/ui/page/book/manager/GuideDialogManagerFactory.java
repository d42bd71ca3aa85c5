/*
 * Dagger factory that builds a GuideDialogManager from an activity-qualified Context and a
 * BookManager, passed to its constructor in that order. The scope metadata lists no scope and get
 * stores nothing, so each call yields a new manager.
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
public final class GuideDialogManagerFactory implements Factory<GuideDialogManager> {
  public final Provider<Context> contextProvider;

  public final Provider<BookManager> bookManagerProvider;

  public GuideDialogManagerFactory(Provider<Context> contextProvider,
      Provider<BookManager> bookManagerProvider) {
    this.contextProvider = contextProvider;
    this.bookManagerProvider = bookManagerProvider;
  }

  @Override
  public GuideDialogManager get() {
    // The Context provider is resolved before the BookManager provider, matching the constructor's
    // parameter order.
    return newInstance(contextProvider.get(), bookManagerProvider.get());
  }

  public static GuideDialogManagerFactory create(Provider<Context> contextProvider,
      Provider<BookManager> bookManagerProvider) {
    return new GuideDialogManagerFactory(contextProvider, bookManagerProvider);
  }

  public static GuideDialogManager newInstance(Context context, BookManager bookManager) {
    return new GuideDialogManager(context, bookManager);
  }
}
