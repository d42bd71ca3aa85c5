/*
 * Dagger factory for ReadingSplitTimeManager, whose constructor takes an activity-qualified
 * Context and a BookManager. Its metadata names no scope and get keeps no cache, so every call
 * constructs a fresh manager from the values the two providers return at that moment.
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
public final class ReadingSplitTimeManagerFactory implements Factory<ReadingSplitTimeManager> {
  public final Provider<Context> contextProvider;

  public final Provider<BookManager> bookManagerProvider;

  public ReadingSplitTimeManagerFactory(Provider<Context> contextProvider,
      Provider<BookManager> bookManagerProvider) {
    this.contextProvider = contextProvider;
    this.bookManagerProvider = bookManagerProvider;
  }

  @Override
  public ReadingSplitTimeManager get() {
    // newInstance is static, so the constructor can also be called directly with values already in
    // hand, without going through the providers.
    return newInstance(contextProvider.get(), bookManagerProvider.get());
  }

  public static ReadingSplitTimeManagerFactory create(Provider<Context> contextProvider,
      Provider<BookManager> bookManagerProvider) {
    return new ReadingSplitTimeManagerFactory(contextProvider, bookManagerProvider);
  }

  public static ReadingSplitTimeManager newInstance(Context context, BookManager bookManager) {
    return new ReadingSplitTimeManager(context, bookManager);
  }
}
