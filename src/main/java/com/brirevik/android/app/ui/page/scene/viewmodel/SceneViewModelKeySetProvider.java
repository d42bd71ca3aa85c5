package com.brirevik.android.app.ui.page.scene.viewmodel;

import dagger.internal.h_2;
import dagger.internal.v_2;
import dagger.internal.w_2;

@dagger.internal.e_2
@v_2("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@w_2
public final class SceneViewModelKeySetProvider implements h_2<Boolean> {
  /**
   * Returns one shared instance, created on first use through the nested holder class.
   */
  public static SceneViewModelKeySetProvider getInstance() {
    return SingletonHolder.INSTANCE;
  }

  public static boolean isKeySetEnabled() {
    return SceneViewModelHiltModule.KeySetModule.provideKeySetEnabled();
  }

  @Override
  public Boolean get() {
    // Autoboxes the module's constant, so this always returns true.
    return isKeySetEnabled();
  }

  public static final class SingletonHolder {
    public static final SceneViewModelKeySetProvider INSTANCE = new SceneViewModelKeySetProvider();
  }
}
