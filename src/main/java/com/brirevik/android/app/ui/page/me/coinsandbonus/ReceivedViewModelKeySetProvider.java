package com.brirevik.android.app.ui.page.me.coinsandbonus;

import dagger.internal.h_2;

@dagger.internal.e_2
@dagger.internal.v_2("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@dagger.internal.w_2
public final class ReceivedViewModelKeySetProvider implements h_2<Boolean> {
  @Override
  public Boolean get() {
    return isEnabled();
  }

  public static boolean isEnabled() {
    return ReceivedViewModelModule.ReceivedViewModelEnabledModule.isEnabled();
  }

  /**
   * The nested holder delays creating INSTANCE until getInstance() is first called.
   */
  public static final class InstanceHolder {
    public static final ReceivedViewModelKeySetProvider INSTANCE = new ReceivedViewModelKeySetProvider();
  }

  public static ReceivedViewModelKeySetProvider getInstance() {
    return InstanceHolder.INSTANCE;
  }
}
