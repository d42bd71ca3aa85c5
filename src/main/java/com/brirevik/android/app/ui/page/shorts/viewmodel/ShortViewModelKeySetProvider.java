/*
 * Dagger factory for the key-set entry of ShortViewModel. get() and isEnabled() both forward to
 * the install module's constant true. A single shared instance comes from a nested holder class
 * initialized on first access.
 */
package com.brirevik.android.app.ui.page.shorts.viewmodel;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class ShortViewModelKeySetProvider implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return isEnabled();
  }

  public static ShortViewModelKeySetProvider getInstance() {
    // The holder creates its instance only when this method is first called.
    return Holder.INSTANCE;
  }

  public static boolean isEnabled() {
    return ShortViewModelHiltModules.ShortViewModelInstallModule.isEnabled();
  }

  public static final class Holder {
    public static final ShortViewModelKeySetProvider INSTANCE = new ShortViewModelKeySetProvider();
  }
}
