/*
 * Dagger member injector that fills ShortUiLayer's manager field. injectMembers takes one
 * ShortManager from the provider and passes it to the static injectManager, which assigns it
 * directly to the instance.
 */
package com.brirevik.android.app.ui.page.shorts.view.layer;

import com.brirevik.android.app.ui.page.shorts.manager.ShortManager;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

/**
 * Sets ShortUiLayer's injected fields; the view component calls the static inject methods.
 */
@DaggerGenerated
@QualifierMetadata
public final class ShortUiLayer_MembersInjector implements MembersInjector<ShortUiLayer> {
  /**
   * Supplies the manager each time injectMembers runs.
   */
  public final Provider<ShortManager> managerProvider;

  public ShortUiLayer_MembersInjector(Provider<ShortManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<ShortUiLayer> create(Provider<ShortManager> managerProvider) {
    return new ShortUiLayer_MembersInjector(managerProvider);
  }

  @Override
  public void injectMembers(ShortUiLayer instance) {
    // Asks the provider on every call, so whether layers share one manager depends on how
    // ShortManager is scoped in the graph.
    injectManager(instance, managerProvider.get());
  }

  @InjectedFieldSignature("com.brirevik.android.app.ui.page.shorts.view.layer.ShortUiLayer.manager")
  public static void injectManager(ShortUiLayer instance, ShortManager manager) {
    // Plain field write that replaces any earlier value.
    instance.manager = manager;
  }
}
