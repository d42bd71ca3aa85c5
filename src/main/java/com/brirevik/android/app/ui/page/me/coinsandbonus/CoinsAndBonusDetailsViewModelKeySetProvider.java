/*
 * Supplies the Boolean key-set entry that marks CoinsAndBonusDetailsViewModel for Hilt's view
 * model lookup. get and isEnabled both defer to the enabled module, which returns true.
 */
package com.brirevik.android.app.ui.page.me.coinsandbonus;

import dagger.internal.Factory;

@dagger.internal.DaggerGenerated
@dagger.internal.QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@dagger.internal.ScopeMetadata
public final class CoinsAndBonusDetailsViewModelKeySetProvider implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return isEnabled();
  }

  public static boolean isEnabled() {
    return CoinsAndBonusDetailsViewModelModule.CoinsAndBonusDetailsViewModelEnabledModule.isEnabled();
  }

  /**
   * Holds the single shared instance, created on the first access to this nested class.
   */
  public static final class InstanceHolder {
    public static final CoinsAndBonusDetailsViewModelKeySetProvider INSTANCE = new CoinsAndBonusDetailsViewModelKeySetProvider();
  }

  public static CoinsAndBonusDetailsViewModelKeySetProvider getInstance() {
    return InstanceHolder.INSTANCE;
  }
}
