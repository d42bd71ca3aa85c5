/*
 * Dagger Factory of Boolean for MyWalletViewModel's key-set entry. get calls
 * isViewModelKeyEnabled, which returns the constant true from KeyModule.provide.
 */
package com.brirevik.android.app.ui.page.me.mywallet;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@ScopeMetadata
public final class MyWalletViewModelKeySetProvider implements Factory<Boolean> {
  public static MyWalletViewModelKeySetProvider getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean isViewModelKeyEnabled() {
    return MyWalletViewModelModules.KeyModule.provide();
  }

  @Override
  public Boolean get() {
    return isViewModelKeyEnabled();
  }

  /**
   * The shared INSTANCE is created when this holder class is first loaded, through getInstance,
   * and is reused afterwards.
   */
  public static final class InstanceHolder {
    public static final MyWalletViewModelKeySetProvider INSTANCE = new MyWalletViewModelKeySetProvider();
  }
}
