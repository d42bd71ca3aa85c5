package com.brirevik.android.app.ui.page.shorts.manager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("dagger.hilt.android.scopes.ActivityScoped")
@QualifierMetadata
@DaggerGenerated
public final class ShortControllerFactory implements Factory<ShortSettingChangeManager> {
  public final Provider<ShortManager> managerProvider;

  public ShortControllerFactory(Provider<ShortManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  /**
   * Builds a new ShortSettingChangeManager on every call. The ShortManager is taken from the
   * provider at call time, and this class keeps no instance itself.
   */
  @Override
  public ShortSettingChangeManager get() {
    return newInstance(managerProvider.get());
  }

  public static ShortControllerFactory create(Provider<ShortManager> managerProvider) {
    return new ShortControllerFactory(managerProvider);
  }

  public static ShortSettingChangeManager newInstance(ShortManager manager) {
    return new ShortSettingChangeManager(manager);
  }
}
