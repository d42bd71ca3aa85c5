/*
 * Dagger factory for the singleton-scoped DrawLineManager, which takes no dependencies. create
 * hands out the single factory kept in InstanceHolder, and get builds a new DrawLineManager each
 * time it is called.
 */
package com.brirevik.android.app.ui.page.book.manager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class DrawLineManagerFactory implements Factory<DrawLineManager> {
  @Override
  public DrawLineManager get() {
    return newInstance();
  }

  public static DrawLineManagerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DrawLineManager newInstance() {
    return new DrawLineManager();
  }

  public static final class InstanceHolder {
    public static final DrawLineManagerFactory INSTANCE = new DrawLineManagerFactory();
  }
}
