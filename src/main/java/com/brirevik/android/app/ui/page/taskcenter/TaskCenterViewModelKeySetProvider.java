/*
 * Provides the key-set entry for TaskCenterViewModel as a Boolean Factory by delegating to the
 * module's provideKeySetValue, which always returns true.
 */
package com.brirevik.android.app.ui.page.taskcenter;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@ScopeMetadata
public final class TaskCenterViewModelKeySetProvider implements Factory<Boolean> {
  /**
   * The holder class is loaded only when getInstance first runs, so the single instance is created
   * then without explicit locking.
   */
  public static final class SingletonHolder {
    public static final TaskCenterViewModelKeySetProvider instance = new TaskCenterViewModelKeySetProvider();
  }

  public static TaskCenterViewModelKeySetProvider getInstance() {
    return SingletonHolder.instance;
  }

  public static boolean isKeySetEnabled() {
    return TaskCenterViewModelModule.TaskCenterViewModelKeySetModule.provideKeySetValue();
  }

  @Override
  public Boolean get() {
    return isKeySetEnabled();
  }
}
