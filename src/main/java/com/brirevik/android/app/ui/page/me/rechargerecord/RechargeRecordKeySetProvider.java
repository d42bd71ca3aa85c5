/*
 * Supplies the boolean key-set entry for RechargeRecordViewModel by delegating to
 * RechargeRecordKeySetModule.provide(), which always returns true. One shared instance lives in a
 * nested holder class, so it is created only when getInstance() first loads that class.
 */
package com.brirevik.android.app.ui.page.me.rechargerecord;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@ScopeMetadata
public final class RechargeRecordKeySetProvider implements Factory<Boolean> {
  public static RechargeRecordKeySetProvider getInstance() {
    return KeySetProviderHolder.INSTANCE;
  }

  public static boolean isKeySetEnabled() {
    return RechargeRecordViewModelModule.RechargeRecordKeySetModule.provide();
  }

  @Override
  public Boolean get() {
    return isKeySetEnabled();
  }

  public static final class KeySetProviderHolder {
    public static final RechargeRecordKeySetProvider INSTANCE = new RechargeRecordKeySetProvider();
  }
}
