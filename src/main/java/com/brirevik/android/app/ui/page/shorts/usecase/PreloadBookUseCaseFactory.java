/*
 * Creates PreloadBookUseCase objects from a single ShortManager provider. create builds the
 * factory, and get() reads the provider and forwards the manager to newInstance for construction.
 * No instance is kept, so each get() returns a new use case.
 */
package com.brirevik.android.app.ui.page.shorts.usecase;

import com.brirevik.android.app.ui.page.shorts.manager.ShortManager;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.ScopeMetadata;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class PreloadBookUseCaseFactory implements Factory<PreloadBookUseCase> {
  public final Provider<ShortManager> managerProvider;

  public PreloadBookUseCaseFactory(Provider<ShortManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  @Override
  public PreloadBookUseCase get() {
    // The manager is fetched on every call, so its provider decides its lifetime.
    return newInstance(managerProvider.get());
  }

  public static PreloadBookUseCaseFactory create(Provider<ShortManager> managerProvider) {
    return new PreloadBookUseCaseFactory(managerProvider);
  }

  public static PreloadBookUseCase newInstance(ShortManager manager) {
    return new PreloadBookUseCase(manager);
  }
}
