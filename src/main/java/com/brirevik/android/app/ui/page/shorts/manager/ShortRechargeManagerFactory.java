/*
 * Dagger-generated factory that builds a ShortRechargeManager from a ShortManager and a
 * ShortGuideManager, both supplied by stored providers. get resolves the ShortManager first, then
 * the guide manager, and constructs a new recharge manager on each call.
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
public final class ShortRechargeManagerFactory implements Factory<ShortRechargeManager> {
  public final Provider<ShortManager> managerProvider;

  /**
   * Provides the ShortGuideManager that is passed as the constructor's second argument, under the
   * name bookGuideManager.
   */
  public final Provider<ShortGuideManager> bookGuideManagerProvider;

  public ShortRechargeManagerFactory(Provider<ShortManager> managerProvider,
      Provider<ShortGuideManager> bookGuideManagerProvider) {
    this.managerProvider = managerProvider;
    this.bookGuideManagerProvider = bookGuideManagerProvider;
  }

  @Override
  public ShortRechargeManager get() {
    return newInstance(managerProvider.get(), bookGuideManagerProvider.get());
  }

  public static ShortRechargeManagerFactory create(Provider<ShortManager> managerProvider,
      Provider<ShortGuideManager> bookGuideManagerProvider) {
    return new ShortRechargeManagerFactory(managerProvider, bookGuideManagerProvider);
  }

  /**
   * Direct path for callers that already hold both managers; the argument order matches the
   * constructor.
   */
  public static ShortRechargeManager newInstance(ShortManager manager,
      ShortGuideManager bookGuideManager) {
    return new ShortRechargeManager(manager, bookGuideManager);
  }
}
