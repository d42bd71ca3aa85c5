/*
 * Exposes, as a Dagger Factory of Boolean, the value returned by
 * TeenModeEnabledModule.provideTeenModeEnabled, which is true. Both get and the static isEnabled
 * read it on each call, and getInstance hands out one shared provider, built when the nested
 * holder class is first loaded.
 */
package com.brirevik.android.app.ui.page.me.teenmode;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@ScopeMetadata
public final class TeenModeEnabledProvider implements Factory<Boolean> {
  public static TeenModeEnabledProvider getInstance() {
    return EnabledProviderHolder.INSTANCE;
  }

  public static boolean isEnabled() {
    return TeenModeViewModelModule.TeenModeEnabledModule.provideTeenModeEnabled();
  }

  @Override
  public Boolean get() {
    return isEnabled();
  }

  // Holds the shared provider instance
  public static final class EnabledProviderHolder {
    public static final TeenModeEnabledProvider INSTANCE = new TeenModeEnabledProvider();
  }
}
