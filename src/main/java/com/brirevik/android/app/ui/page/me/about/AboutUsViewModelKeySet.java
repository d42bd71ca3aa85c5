/*
 * Supplies the Boolean key-set entry for AboutUsViewModel from
 * AboutUsViewModelEnabledModule.provide, which returns true. One instance is shared through a
 * nested holder class.
 */
package com.brirevik.android.app.ui.page.me.about;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Provides the flag that marks AboutUsViewModel as a Hilt view model.
 */
@DaggerGenerated
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@ScopeMetadata
public final class AboutUsViewModelKeySet implements dagger.internal.Factory<Boolean> {
  public static final class AboutUsViewModelKeySetHolder {
    public static final AboutUsViewModelKeySet INSTANCE = new AboutUsViewModelKeySet();
  }

  public static AboutUsViewModelKeySet getInstance() {
    // The holder class is initialised on the first call here, so INSTANCE is created lazily and
    // only once, under the JVM's class-initialisation locking.
    return AboutUsViewModelKeySetHolder.INSTANCE;
  }

  public static boolean keyEnabled() {
    return AboutUsViewModelModule.AboutUsViewModelEnabledModule.provide();
  }

  @Override
  public Boolean get() {
    return keyEnabled();
  }
}
