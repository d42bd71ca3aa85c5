/*
 * Supplies the Boolean that Hilt's view-model key set holds for MainViewModel, read from
 * MainViewModelEnabledModule.provide, which returns true. One shared instance is kept in a nested
 * holder class.
 */
package com.brirevik.android.app.ui.page.main.viewmodel;

import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Provides the flag that marks MainViewModel as a Hilt view model.
 */
@dagger.internal.DaggerGenerated
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@ScopeMetadata
public final class MainViewModelKeySet implements Factory<Boolean> {
  public static final class MainViewModelKeySetHolder {
    /**
     * Built when the holder class is first loaded, on the first getInstance call, so the JVM's
     * class initialisation makes it lazy and single without explicit locking.
     */
    public static final MainViewModelKeySet INSTANCE = new MainViewModelKeySet();
  }

  public static MainViewModelKeySet getInstance() {
    return MainViewModelKeySetHolder.INSTANCE;
  }

  public static boolean keyEnabled() {
    return MainViewModelModule.MainViewModelEnabledModule.provide();
  }

  @Override
  public Boolean get() {
    return keyEnabled();
  }
}
