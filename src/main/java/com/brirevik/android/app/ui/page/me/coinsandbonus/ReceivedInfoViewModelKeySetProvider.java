/*
 * Dagger Factory of Boolean that supplies the HiltViewModelMap.KeySet flag for
 * ReceivedInfoViewModel by calling the key-set module's static provider, which returns true. One
 * shared instance lives in a nested holder class.
 */
package com.brirevik.android.app.ui.page.me.coinsandbonus;

import dagger.internal.Factory;

@dagger.internal.DaggerGenerated
@dagger.internal.QualifierMetadata(
    value = "dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet"
)
@dagger.internal.ScopeMetadata
public final class ReceivedInfoViewModelKeySetProvider implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return isKeySetEnabled();
  }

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
    /**
     * Created by class initialization the first time getInstance touches this holder, so the JVM
     * builds it at most once.
     */
    public static final ReceivedInfoViewModelKeySetProvider INSTANCE = new ReceivedInfoViewModelKeySetProvider();
  }
}
