/*
 * Dagger-generated factory for ShortChapterPriceManager, which needs no dependencies, so get
 * simply builds a new manager on each call.
 */
package com.brirevik.android.app.ui.page.shorts.manager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ShortChapterPriceManagerFactory implements Factory<ShortChapterPriceManager> {
  @Override
  public ShortChapterPriceManager get() {
    return newInstance();
  }

  /**
   * With no providers to hold, one shared factory is enough; InstanceHolder creates it lazily the
   * first time create is called.
   */
  public static ShortChapterPriceManagerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ShortChapterPriceManager newInstance() {
    return new ShortChapterPriceManager();
  }

  public static final class InstanceHolder {
    public static final ShortChapterPriceManagerFactory INSTANCE = new ShortChapterPriceManagerFactory();
  }
}
