/*
 * Exposes the view model key-set entry for ActivityMessagesViewModel as a Dagger Factory of
 * Boolean. get delegates to isViewModelKeyEnabled, which calls the KeyModule provider method
 * directly, so every call returns true.
 */
package com.brirevik.android.app.ui.page.me.inbox;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@ScopeMetadata
public final class ActivityMessagesViewModelKeySetProvider implements Factory<Boolean> {
  public static ActivityMessagesViewModelKeySetProvider getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean isViewModelKeyEnabled() {
    return ActivityMessagesViewModelModules.KeyModule.provide();
  }

  @Override
  public Boolean get() {
    return isViewModelKeyEnabled();
  }

  /**
   * Lazy holder: INSTANCE is built when InstanceHolder is first loaded, normally on the first
   * getInstance call, and the same object is returned on every later call.
   */
  public static final class InstanceHolder {
    public static final ActivityMessagesViewModelKeySetProvider INSTANCE = new ActivityMessagesViewModelKeySetProvider();
  }
}
