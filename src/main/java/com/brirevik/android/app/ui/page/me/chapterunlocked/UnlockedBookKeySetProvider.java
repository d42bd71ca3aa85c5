/*
 * Dagger factory that reports UnlockedBookViewModel as present in Hilt's ViewModel key set by
 * returning UnlockedBookViewModelModule.EnabledModule's value, which is always true. It holds no
 * state, so create returns the single instance kept in InstanceHolder, and get boxes the static
 * provideKeySet result.
 */
package com.brirevik.android.app.ui.page.me.chapterunlocked;

import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@dagger.internal.DaggerGenerated
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@ScopeMetadata
public final class UnlockedBookKeySetProvider implements dagger.internal.Factory<Boolean> {
  @Override
  public Boolean get() {
    return provideKeySet();
  }

  public static UnlockedBookKeySetProvider create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provideKeySet() {
    return UnlockedBookViewModelModule.EnabledModule.provideEnabled();
  }

  public static final class InstanceHolder {
    public static final UnlockedBookKeySetProvider INSTANCE = new UnlockedBookKeySetProvider();
  }
}
