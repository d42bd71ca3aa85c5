package com.brirevik.android.app.ui.page.me.inbox;

import dagger.internal.e_2;
import dagger.internal.h_2;
import dagger.internal.v_2;
import dagger.internal.w_2;

@e_2
@v_2(
    value = "dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet"
)
@w_2
public final class InteractiveMessagesViewModelKeySetProvider implements h_2<Boolean> {
  @Override
  public Boolean get() {
    // Delegates on every call, so it always equals provideKeyEnabled(), which at present always
    // returns true.
    return isKeySetEnabled();
  }

  /**
   * One shared instance, created when the nested holder class first loads.
   */
  public static InteractiveMessagesViewModelKeySetProvider getInstance() {
    return InteractiveMessagesViewModelKeySetInstanceHolder.INSTANCE;
  }

  /**
   * Reads the key-set flag provided by the key-set module.
   */
  public static boolean isKeySetEnabled() {
    return InteractiveMessagesViewModelModule.InteractiveMessagesViewModelKeySetModule.provideKeyEnabled();
  }

  public static final class InteractiveMessagesViewModelKeySetInstanceHolder {
    public static final InteractiveMessagesViewModelKeySetProvider INSTANCE = new InteractiveMessagesViewModelKeySetProvider();
  }
}
