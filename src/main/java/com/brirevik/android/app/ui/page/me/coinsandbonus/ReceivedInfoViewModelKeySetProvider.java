package com.brirevik.android.app.ui.page.me.coinsandbonus;

import dagger.internal.h_2;

@dagger.internal.e_2
@dagger.internal.v_2(
    value = "dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet"
)
@dagger.internal.w_2
public final class ReceivedInfoViewModelKeySetProvider implements h_2<Boolean> {
  @Override
  public Boolean get() {
    // Delegates on every call, so it always matches provideKeyEnabled(), which currently always
    // returns true.
    return isKeySetEnabled();
  }

  /**
   * One shared instance, created when the holder class is first loaded.
   */
  public static ReceivedInfoViewModelKeySetProvider getInstance() {
    return ReceivedInfoViewModelKeySetInstanceHolder.INSTANCE;
  }

  /**
   * Reads the key-set flag provided by the key-set module.
   */
  public static boolean isKeySetEnabled() {
    return ReceivedInfoViewModelModule.ReceivedInfoViewModelKeySetModule.provideKeyEnabled();
  }

  public static final class ReceivedInfoViewModelKeySetInstanceHolder {
    public static final ReceivedInfoViewModelKeySetProvider INSTANCE = new ReceivedInfoViewModelKeySetProvider();
  }
}
