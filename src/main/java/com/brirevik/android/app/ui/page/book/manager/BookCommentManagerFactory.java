/*
 * Dagger factory for BookCommentManager, which takes no dependencies. create always returns the
 * one shared factory from InstanceHolder, while get builds a new manager on every call.
 */
package com.brirevik.android.app.ui.page.book.manager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class BookCommentManagerFactory implements Factory<BookCommentManager> {
  @Override
  public BookCommentManager get() {
    return newInstance();
  }

  public static BookCommentManagerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static BookCommentManager newInstance() {
    return new BookCommentManager();
  }

  /**
   * The holder class is initialized on first access, so the shared factory is created lazily under
   * the JVM's thread-safe class initialization.
   */
  public static final class InstanceHolder {
    public static final BookCommentManagerFactory INSTANCE = new BookCommentManagerFactory();
  }
}
