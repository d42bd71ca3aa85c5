/*
 * Dagger factory for the activity-scoped RewardAdvertManager, built from an activity-qualified
 * Context and a BookManager. The activity scope appears only in the metadata; get itself returns a
 * new manager on each call.
 */
package com.brirevik.android.app.ui.page.book.manager;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("dagger.hilt.android.scopes.ActivityScoped")
@QualifierMetadata("dagger.hilt.android.qualifiers.ActivityContext")
@DaggerGenerated
public final class RewardAdvertManagerFactory implements Factory<RewardAdvertManager> {
  public final Provider<Context> contextProvider;

  public final Provider<BookManager> bookManagerProvider;

  public RewardAdvertManagerFactory(Provider<Context> contextProvider,
      Provider<BookManager> bookManagerProvider) {
    this.contextProvider = contextProvider;
    this.bookManagerProvider = bookManagerProvider;
  }

  @Override
  public RewardAdvertManager get() {
    // Both dependencies are fetched on every call. No field injection follows, so the constructor
    // receives everything the manager gets here.
    return newInstance(contextProvider.get(), bookManagerProvider.get());
  }

  public static RewardAdvertManagerFactory create(Provider<Context> contextProvider,
      Provider<BookManager> bookManagerProvider) {
    return new RewardAdvertManagerFactory(contextProvider, bookManagerProvider);
  }

  public static RewardAdvertManager newInstance(Context context, BookManager bookManager) {
    return new RewardAdvertManager(context, bookManager);
  }
}
