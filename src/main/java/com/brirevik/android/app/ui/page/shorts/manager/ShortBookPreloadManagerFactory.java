/*
 * Dagger-generated factory that builds a ShortBookPreloadManager around a ShortManager taken from
 * the stored provider. get does no caching of its own, so each call fetches a ShortManager and
 * constructs a new manager; newInstance is the direct path when a ShortManager is already in hand.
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
public final class ShortBookPreloadManagerFactory implements Factory<ShortBookPreloadManager> {
  public final Provider<ShortManager> managerProvider;

  public ShortBookPreloadManagerFactory(Provider<ShortManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  @Override
  public ShortBookPreloadManager get() {
    return newInstance(managerProvider.get());
  }

  public static ShortBookPreloadManagerFactory create(Provider<ShortManager> managerProvider) {
    return new ShortBookPreloadManagerFactory(managerProvider);
  }

  public static ShortBookPreloadManager newInstance(ShortManager manager) {
    return new ShortBookPreloadManager(manager);
  }
}
