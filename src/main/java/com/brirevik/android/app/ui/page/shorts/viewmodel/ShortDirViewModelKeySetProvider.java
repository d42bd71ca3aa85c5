/*
 * Dagger factory for the key-set entry of ShortDirViewModel. get() and isEnabled() both forward to
 * the install module's constant true. One shared instance is handed out through a nested holder
 * class that the JVM initializes on first access.
 */
package com.brirevik.android.app.ui.page.shorts.viewmodel;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class ShortDirViewModelKeySetProvider implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return isEnabled();
  }

  public static ShortDirViewModelKeySetProvider getInstance() {
    // The holder's static field is created only when this method first touches Holder.
    return Holder.INSTANCE;
  }

  public static boolean isEnabled() {
    return ShortDirViewModelHiltModules.ShortDirViewModelInstallModule.isEnabled();
  }

  public static final class Holder {
    public static final ShortDirViewModelKeySetProvider INSTANCE = new ShortDirViewModelKeySetProvider();
  }
}
