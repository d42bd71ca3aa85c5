/*
 * Produces UnlockChapterUseCase objects from one ShortManager provider. get() resolves the manager
 * at call time and passes it to newInstance, which calls the constructor. The factory keeps no
 * instance, so each call builds a fresh use case.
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
public final class UnlockChapterUseCaseFactory implements Factory<UnlockChapterUseCase> {
  public final Provider<ShortManager> managerProvider;

  public UnlockChapterUseCaseFactory(Provider<ShortManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  @Override
  public UnlockChapterUseCase get() {
    // Each call reads the provider again rather than reusing an earlier manager.
    return newInstance(managerProvider.get());
  }

  public static UnlockChapterUseCaseFactory create(Provider<ShortManager> managerProvider) {
    return new UnlockChapterUseCaseFactory(managerProvider);
  }

  public static UnlockChapterUseCase newInstance(ShortManager manager) {
    return new UnlockChapterUseCase(manager);
  }
}
