/*
 * Creates BehaviorOnlineManager objects through the no-argument constructor, with no fields to
 * inject, and shares one factory object through a holder class.
 */
package com.brirevik.android.app.component.behavior;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * A creation functor for {@link BehaviorOnlineManager}.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class BehaviorOnlineManager_Factory implements Factory<BehaviorOnlineManager> {
  /**
   * Returns a new object on each call; this method caches nothing.
   */
  @Override
  public BehaviorOnlineManager get() {
    return newInstance();
  }

  public static BehaviorOnlineManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static BehaviorOnlineManager newInstance() {
    return new BehaviorOnlineManager();
  }

  /**
   * The JVM creates INSTANCE when this holder class is first loaded, which happens once, on the
   * first create call.
   */
  public static final class InstanceHolder {
    static final BehaviorOnlineManager_Factory INSTANCE = new BehaviorOnlineManager_Factory();

    private InstanceHolder() {
    }
  }
}
