/*
 * Dagger-generated factory that wraps a ShortManager from the stored provider in a new
 * ShortDataPersistenceManager, with activity scope recorded in its metadata.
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
public final class ShortDataPersistenceManagerFactory implements Factory<ShortDataPersistenceManager> {
  public final Provider<ShortManager> managerProvider;

  public ShortDataPersistenceManagerFactory(Provider<ShortManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  @Override
  public ShortDataPersistenceManager get() {
    // Nothing is cached here: each call queries the provider and constructs a fresh
    // ShortDataPersistenceManager.
    return newInstance(managerProvider.get());
  }

  public static ShortDataPersistenceManagerFactory create(Provider<ShortManager> managerProvider) {
    return new ShortDataPersistenceManagerFactory(managerProvider);
  }

  /**
   * Static path for when the ShortManager is already resolved; it bypasses the provider.
   */
  public static ShortDataPersistenceManager newInstance(ShortManager manager) {
    return new ShortDataPersistenceManager(manager);
  }
}
