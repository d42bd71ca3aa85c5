/*
 * Dagger Factory of Boolean that supplies the HiltViewModelMap.KeySet flag for DownladsViewModel
 * by calling the key-set module's static provider, which returns true. One shared instance lives
 * in a nested holder class.
 */
package com.brirevik.android.app.ui.page.me.download;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata(
    value = "dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet"
)
@ScopeMetadata
public final class DownladsViewModelKeySetProvider implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return isKeySetEnabled();
  }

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
    /**
     * Built by class initialization when getInstance first touches this holder, so the JVM creates
     * it at most once.
     */
    public static final DownladsViewModelKeySetProvider INSTANCE = new DownladsViewModelKeySetProvider();
  }
}
