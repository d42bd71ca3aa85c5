/*
 * Dagger-generated factory for ShortDirManager that combines constructor injection and field
 * injection. get builds the manager from an activity Context and a ShortManager. It then hands the
 * manager to ShortDirManagerMembersInjector, which sets its compose field from the ShortComposer
 * provider.
 */
package com.brirevik.android.app.ui.page.shorts.manager;

import android.content.Context;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import app.layout.ShortComposer;

@ScopeMetadata("dagger.hilt.android.scopes.ActivityScoped")
@QualifierMetadata("dagger.hilt.android.qualifiers.ActivityContext")
@DaggerGenerated
public final class ShortDirManagerFactory implements Factory<ShortDirManager> {
  public final Provider<Context> contextProvider;

  public final Provider<ShortManager> shortManagerProvider;

  public final Provider<ShortComposer> composeProvider;

  public ShortDirManagerFactory(Provider<Context> contextProvider,
      Provider<ShortManager> shortManagerProvider, Provider<ShortComposer> composeProvider) {
    this.contextProvider = contextProvider;
    this.shortManagerProvider = shortManagerProvider;
    this.composeProvider = composeProvider;
  }

  @Override
  public ShortDirManager get() {
    // The manager is constructed first and injected afterwards, so compose is not yet assigned
    // while the ShortDirManager constructor runs, and the constructor cannot rely on it.
    ShortDirManager instance = newInstance(contextProvider.get(), shortManagerProvider.get());
    ShortDirManagerMembersInjector.injectCompose(instance, composeProvider.get());
    return instance;
  }

  public static ShortDirManagerFactory create(Provider<Context> contextProvider,
      Provider<ShortManager> shortManagerProvider, Provider<ShortComposer> composeProvider) {
    return new ShortDirManagerFactory(contextProvider, shortManagerProvider, composeProvider);
  }

  /**
   * Returns a manager whose compose field this code has not set; callers that use this path
   * directly must inject compose themselves.
   */
  public static ShortDirManager newInstance(Context context, ShortManager shortManager) {
    return new ShortDirManager(context, shortManager);
  }
}
