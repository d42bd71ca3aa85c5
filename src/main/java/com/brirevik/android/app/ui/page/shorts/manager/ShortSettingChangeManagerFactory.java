/*
 * Dagger-generated factory that wraps a ShortManager from the stored provider in a new
 * ShortSettingChangeManager, with activity scope recorded in its metadata.
 */
package com.brirevik.android.app.ui.page.shorts.manager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("dagger.hilt.android.scopes.ActivityScoped")
@QualifierMetadata
@DaggerGenerated
public final class ShortSettingChangeManagerFactory implements Factory<ShortSettingChangeManager> {
  public final Provider<ShortManager> managerProvider;

  public ShortSettingChangeManagerFactory(Provider<ShortManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  @Override
  public ShortSettingChangeManager get() {
    // Nothing is cached here: each call resolves the provider and constructs a fresh manager.
    return newInstance(managerProvider.get());
  }

  public static ShortSettingChangeManagerFactory create(Provider<ShortManager> managerProvider) {
    return new ShortSettingChangeManagerFactory(managerProvider);
  }

  /**
   * Builds the manager directly from a ShortManager that is already resolved.
   */
  public static ShortSettingChangeManager newInstance(ShortManager manager) {
    return new ShortSettingChangeManager(manager);
  }
}
