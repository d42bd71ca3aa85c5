package com.brirevik.android.app.ui.page.me.language;

import dagger.internal.e_2;
import dagger.internal.h_2;
import dagger.internal.v_2;
import dagger.internal.w_2;

@e_2
@v_2("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@w_2
public final class SelectLanguageViewModelKeySetProvider implements h_2<Boolean> {
  /**
   * InstanceHolder loads on the first call, so INSTANCE is created lazily and exactly once by
   * class initialization.
   */
  public static SelectLanguageViewModelKeySetProvider getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean isViewModelKeyEnabled() {
    return SelectLanguageViewModelModules.KeyModule.provide();
  }

  /**
   * The instance holds no state, so get() simply boxes the static result.
   */
  @Override
  public Boolean get() {
    return isViewModelKeyEnabled();
  }

  public static final class InstanceHolder {
    public static final SelectLanguageViewModelKeySetProvider INSTANCE = new SelectLanguageViewModelKeySetProvider();
  }
}
