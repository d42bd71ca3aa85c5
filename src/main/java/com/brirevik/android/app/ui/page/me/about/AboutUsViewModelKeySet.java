package com.brirevik.android.app.ui.page.me.about;

import dagger.internal.e_2;
import dagger.internal.v_2;
import dagger.internal.w_2;

/**
 * Provides the flag that marks AboutUsViewModel as a Hilt view model.
 */
@e_2
@v_2("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@w_2
public final class AboutUsViewModelKeySet implements dagger.internal.h_2<Boolean> {
  /**
   * Initialised on the first getInstance() call. The JVM guarantees a single thread-safe INSTANCE.
   */
  public static final class AboutUsViewModelKeySetHolder {
    public static final AboutUsViewModelKeySet INSTANCE = new AboutUsViewModelKeySet();
  }

  public static AboutUsViewModelKeySet getInstance() {
    return AboutUsViewModelKeySetHolder.INSTANCE;
  }

  /**
   * Always true, since AboutUsViewModelEnabledModule.provide() returns a constant.
   */
  public static boolean keyEnabled() {
    return AboutUsViewModelModule.AboutUsViewModelEnabledModule.provide();
  }

  @Override
  public Boolean get() {
    // Boxing true yields the shared Boolean.TRUE, so no allocation per call.
    return keyEnabled();
  }
}
