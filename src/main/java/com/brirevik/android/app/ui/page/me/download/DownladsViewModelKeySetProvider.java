package com.brirevik.android.app.ui.page.me.download;

import dagger.internal.e_2;
import dagger.internal.h_2;
import dagger.internal.v_2;
import dagger.internal.w_2;

@e_2
@v_2(
    value = "dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet"
)
@w_2
public final class DownladsViewModelKeySetProvider implements h_2<Boolean> {
  @Override
  public Boolean get() {
    // Delegates on every call, so it always matches provideKeyEnabled(), which currently always
    // returns true.
    return isKeySetEnabled();
  }

  /**
   * One shared instance, created when the holder class is first loaded.
   */
  public static DownladsViewModelKeySetProvider getInstance() {
    return DownladsViewModelKeySetInstanceHolder.INSTANCE;
  }

  /**
   * Reads the key-set flag provided by the key-set module.
   */
  public static boolean isKeySetEnabled() {
    return DownladsViewModelModule.DownladsViewModelKeySetModule.provideKeyEnabled();
  }

  public static final class DownladsViewModelKeySetInstanceHolder {
    public static final DownladsViewModelKeySetProvider INSTANCE = new DownladsViewModelKeySetProvider();
  }
}
