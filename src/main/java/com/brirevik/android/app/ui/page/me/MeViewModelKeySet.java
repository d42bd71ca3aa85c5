/*
 * Gives the Boolean entry that marks MeViewModel in Hilt's key set, taken from
 * MeViewModelEnabledModule.provide, which returns true. A single shared instance comes from the
 * nested holder.
 */
package com.brirevik.android.app.ui.page.me;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

/**
 * Provides the flag that marks MeViewModel as a Hilt view model.
 */
@DaggerGenerated
@dagger.internal.QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@dagger.internal.ScopeMetadata
public final class MeViewModelKeySet implements Factory<Boolean> {
  public static final class MeViewModelKeySetHolder {
    public static final MeViewModelKeySet INSTANCE = new MeViewModelKeySet();
  }

  public static MeViewModelKeySet getInstance() {
    return MeViewModelKeySetHolder.INSTANCE;
  }

  public static boolean keyEnabled() {
    return MeViewModelModule.MeViewModelEnabledModule.provide();
  }

  @Override
  public Boolean get() {
    // Autoboxes the primitive result into the Boolean that Factory requires.
    return keyEnabled();
  }
}
