/*
 * Supplies DownloadChapterUseCase instances from a ShortChapterRepository provider and a
 * ShortManager provider. On each get() call it asks both providers for a value and hands them,
 * repository first, to newInstance, which runs the use case constructor. The binding has no scope,
 * so every call yields a separate use case. Each dependency it receives lives as long as its own
 * provider keeps it.
 */
package com.brirevik.android.app.ui.page.shorts.usecase;

import com.brirevik.android.app.ui.page.shorts.manager.ShortManager;
import com.brirevik.android.app.ui.page.shorts.repository.ShortChapterRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.ScopeMetadata;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

/**
 * The empty scope means nothing caches the built use case.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DownloadChapterUseCaseFactory implements Factory<DownloadChapterUseCase> {
  public final Provider<ShortChapterRepository> chapterRepositoryProvider;

  public final Provider<ShortManager> managerProvider;

  public DownloadChapterUseCaseFactory(Provider<ShortChapterRepository> chapterRepositoryProvider,
      Provider<ShortManager> managerProvider) {
    this.chapterRepositoryProvider = chapterRepositoryProvider;
    this.managerProvider = managerProvider;
  }

  @Override
  public DownloadChapterUseCase get() {
    // Argument order must match the DownloadChapterUseCase constructor: repository, then manager.
    return newInstance(chapterRepositoryProvider.get(), managerProvider.get());
  }

  public static DownloadChapterUseCaseFactory create(
      Provider<ShortChapterRepository> chapterRepositoryProvider, Provider<ShortManager> managerProvider) {
    return new DownloadChapterUseCaseFactory(chapterRepositoryProvider, managerProvider);
  }

  public static DownloadChapterUseCase newInstance(ShortChapterRepository chapterRepository,
      ShortManager manager) {
    return new DownloadChapterUseCase(chapterRepository, manager);
  }
}
