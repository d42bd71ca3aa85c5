/*
 * Dagger factory that builds a new ShortWorker from the ShortManager its provider supplies. get
 * queries the provider each time and calls newInstance, which other Dagger code can call directly
 * with a manager in hand. Nothing is cached here, so every get yields a separate worker.
 */
package com.brirevik.android.app.ui.page.shorts.work;

import com.brirevik.android.app.ui.page.shorts.manager.ShortManager;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.ScopeMetadata;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class ShortWorker_Factory implements Factory<ShortWorker> {
  public final Provider<ShortManager> mangerProvider;

  public ShortWorker_Factory(Provider<ShortManager> mangerProvider) {
    this.mangerProvider = mangerProvider;
  }

  @Override
  public ShortWorker get() {
    return newInstance(mangerProvider.get());
  }

  public static ShortWorker_Factory create(Provider<ShortManager> mangerProvider) {
    return new ShortWorker_Factory(mangerProvider);
  }

  public static ShortWorker newInstance(ShortManager manger) {
    return new ShortWorker(manger);
  }
}
