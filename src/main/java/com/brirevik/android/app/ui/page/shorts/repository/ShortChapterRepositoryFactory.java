/*
 * Builds ShortChapterRepository objects for Dagger from two providers, one for ShortManager and
 * one for ShortChapterPriceManager. The static create method wraps the providers in a factory.
 * get() then pulls a value from each provider and passes both to newInstance, which calls the
 * repository constructor. Nothing here caches, so each get() call returns a new repository.
 */
package com.brirevik.android.app.ui.page.shorts.repository;

import com.brirevik.android.app.ui.page.shorts.manager.ShortChapterPriceManager;
import com.brirevik.android.app.ui.page.shorts.manager.ShortManager;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.ScopeMetadata;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

/**
 * Records javax.inject.Singleton as this binding's scope. The code below never enforces it, so any
 * single-instance behaviour comes from whoever holds the factory.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ShortChapterRepositoryFactory implements Factory<ShortChapterRepository> {
  public final Provider<ShortManager> managerProvider;

  public final Provider<ShortChapterPriceManager> chapterPriceManagerProvider;

  public ShortChapterRepositoryFactory(Provider<ShortManager> managerProvider,
      Provider<ShortChapterPriceManager> chapterPriceManagerProvider) {
    this.managerProvider = managerProvider;
    this.chapterPriceManagerProvider = chapterPriceManagerProvider;
  }

  @Override
  public ShortChapterRepository get() {
    // Providers are read in constructor order, manager first, and both are read again on every
    // call.
    return newInstance(managerProvider.get(), chapterPriceManagerProvider.get());
  }

  public static ShortChapterRepositoryFactory create(Provider<ShortManager> managerProvider,
      Provider<ShortChapterPriceManager> chapterPriceManagerProvider) {
    return new ShortChapterRepositoryFactory(managerProvider, chapterPriceManagerProvider);
  }

  /**
   * Lets callers that already hold both dependencies build the repository without providers.
   */
  public static ShortChapterRepository newInstance(ShortManager manager,
      ShortChapterPriceManager chapterPriceManager) {
    return new ShortChapterRepository(manager, chapterPriceManager);
  }
}
