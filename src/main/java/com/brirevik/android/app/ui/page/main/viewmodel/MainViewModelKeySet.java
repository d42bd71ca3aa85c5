package com.brirevik.android.app.ui.page.main.viewmodel;

import dagger.internal.h_2;
import dagger.internal.v_2;
import dagger.internal.w_2;

/**
 * Provides the flag that marks MainViewModel as a Hilt view model.
 */
@dagger.internal.e_2
@v_2("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@w_2
public final class MainViewModelKeySet implements h_2<Boolean> {
  /**
   * The holder class is initialised on the first getInstance() call. The JVM makes that creation
   * happen once and thread-safely.
   */
  public static final class MainViewModelKeySetHolder {
    public static final MainViewModelKeySet INSTANCE = new MainViewModelKeySet();
  }

  public static MainViewModelKeySet getInstance() {
    return MainViewModelKeySetHolder.INSTANCE;
  }

  /**
   * Always true, because the enabled module's provide() returns a constant.
   */
  public static boolean keyEnabled() {
    return MainViewModelModule.MainViewModelEnabledModule.provide();
  }

  @Override
  public Boolean get() {
    // Autoboxing a primitive true yields the shared Boolean.TRUE, so no new object is made per
    // call.
    return keyEnabled();
  }
}
