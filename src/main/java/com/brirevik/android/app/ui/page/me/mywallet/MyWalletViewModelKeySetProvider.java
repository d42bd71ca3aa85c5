package com.brirevik.android.app.ui.page.me.mywallet;

import dagger.internal.e_2;
import dagger.internal.h_2;
import dagger.internal.v_2;
import dagger.internal.w_2;

@e_2
@v_2("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@w_2
public final class MyWalletViewModelKeySetProvider implements h_2<Boolean> {
  /**
   * InstanceHolder loads on first use, so INSTANCE is built lazily and only once.
   */
  public static MyWalletViewModelKeySetProvider getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean isViewModelKeyEnabled() {
    return MyWalletViewModelModules.KeyModule.provide();
  }

  /**
   * The instance holds no state; get() just boxes isViewModelKeyEnabled().
   */
  @Override
  public Boolean get() {
    return isViewModelKeyEnabled();
  }

  public static final class InstanceHolder {
    public static final MyWalletViewModelKeySetProvider INSTANCE = new MyWalletViewModelKeySetProvider();
  }
}
