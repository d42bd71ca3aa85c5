/*
 * Supplies the true key-set marker for SceneViewModel as a Factory<Boolean>, delegating every call
 * to KeySetModule.provideKeySetEnabled.
 */
package com.brirevik.android.app.ui.page.scene.viewmodel;

import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@dagger.internal.DaggerGenerated
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@ScopeMetadata
public final class SceneViewModelKeySetProvider implements Factory<Boolean> {
  public static SceneViewModelKeySetProvider getInstance() {
    return SingletonHolder.INSTANCE;
  }

  public static boolean isKeySetEnabled() {
    return SceneViewModelHiltModule.KeySetModule.provideKeySetEnabled();
  }

  @Override
  public Boolean get() {
    return isKeySetEnabled();
  }

  /**
   * Holder idiom: INSTANCE is created on the first getInstance() call, and one shared instance is
   * enough because the factory holds no state.
   */
  public static final class SingletonHolder {
    public static final SceneViewModelKeySetProvider INSTANCE = new SceneViewModelKeySetProvider();
  }
}
