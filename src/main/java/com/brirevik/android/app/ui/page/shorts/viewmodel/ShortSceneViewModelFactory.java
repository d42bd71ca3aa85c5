/*
 * Dagger factory that builds ShortSceneViewModel from a ShortManager and a
 * ShortMemberProductsManager. Both providers are stored at construction, by the constructor or by
 * create, and are read only inside get(). get() passes the two values to newInstance in the order
 * the view model's constructor expects.
 */
package com.brirevik.android.app.ui.page.shorts.viewmodel;

import com.brirevik.android.app.ui.page.shorts.manager.ShortManager;
import com.brirevik.android.app.ui.page.shorts.manager.ShortMemberProductsManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ShortSceneViewModelFactory implements Factory<ShortSceneViewModel> {
  public final Provider<ShortManager> managerProvider;

  public final Provider<ShortMemberProductsManager> memberProductsManagerProvider;

  public ShortSceneViewModelFactory(Provider<ShortManager> managerProvider,
      Provider<ShortMemberProductsManager> memberProductsManagerProvider) {
    this.managerProvider = managerProvider;
    this.memberProductsManagerProvider = memberProductsManagerProvider;
  }

  @Override
  public ShortSceneViewModel get() {
    // Each call builds a new view model and asks both providers again, manager first; whether the
    // two managers are shared instances depends on how those providers are scoped.
    return newInstance(managerProvider.get(), memberProductsManagerProvider.get());
  }

  public static ShortSceneViewModelFactory create(Provider<ShortManager> managerProvider,
      Provider<ShortMemberProductsManager> memberProductsManagerProvider) {
    return new ShortSceneViewModelFactory(managerProvider, memberProductsManagerProvider);
  }

  public static ShortSceneViewModel newInstance(ShortManager manager,
      ShortMemberProductsManager memberProductsManager) {
    // Static, so the view model can be made without a factory when both managers are already in
    // hand; argument order must match the ShortSceneViewModel constructor.
    return new ShortSceneViewModel(manager, memberProductsManager);
  }
}
