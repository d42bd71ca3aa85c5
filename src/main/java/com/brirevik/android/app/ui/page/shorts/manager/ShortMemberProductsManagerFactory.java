/*
 * Dagger-generated factory for ShortMemberProductsManager, which has no dependencies, so get
 * constructs a new manager on each call even though the binding is recorded as singleton.
 */
package com.brirevik.android.app.ui.page.shorts.manager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ShortMemberProductsManagerFactory implements Factory<ShortMemberProductsManager> {
  @Override
  public ShortMemberProductsManager get() {
    return newInstance();
  }

  public static ShortMemberProductsManagerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ShortMemberProductsManager newInstance() {
    return new ShortMemberProductsManager();
  }

  /**
   * Holds the single shared factory that create returns; the JVM creates it when the holder is
   * first used.
   */
  public static final class InstanceHolder {
    public static final ShortMemberProductsManagerFactory INSTANCE = new ShortMemberProductsManagerFactory();
  }
}
