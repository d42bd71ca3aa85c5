package com.brirevik.android.app.ui.page.me;

import dagger.internal.e_2;
import dagger.internal.h_2;

/**
 * Provides the flag that marks MeViewModel as a Hilt view model.
 */
@e_2
@dagger.internal.v_2("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@dagger.internal.w_2
public final class MeViewModelKeySet implements h_2<Boolean> {
  /**
   * Initialised on first getInstance(). Class initialisation makes INSTANCE a thread-safe
   * singleton.
   */
  public static final class MeViewModelKeySetHolder {
    public static final MeViewModelKeySet INSTANCE = new MeViewModelKeySet();
  }

  public static MeViewModelKeySet getInstance() {
    return MeViewModelKeySetHolder.INSTANCE;
  }

  /**
   * Always true, since the enabled module returns a constant.
   */
  public static boolean keyEnabled() {
    return MeViewModelModule.MeViewModelEnabledModule.provide();
  }

  @Override
  public Boolean get() {
    return keyEnabled();
  }
}
