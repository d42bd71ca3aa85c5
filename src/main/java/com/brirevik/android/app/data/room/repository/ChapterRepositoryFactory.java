/*
 * Dagger factory that builds a ChapterRepository over a ChapterDao. The static create wraps a DAO
 * provider. Every get call resolves a DAO from that provider and constructs the repository through
 * newInstance. No instance is retained, so calling get twice gives two repositories unless the
 * provider or caller shares them.
 */
package com.brirevik.android.app.data.room.repository;

import com.brirevik.android.app.data.room.dao.ChapterDao;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.ScopeMetadata;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@ScopeMetadata("javax.inject.Singleton")
@DaggerGenerated
@QualifierMetadata
public final class ChapterRepositoryFactory implements Factory<ChapterRepository> {
  public final Provider<ChapterDao> daoProvider;

  public ChapterRepositoryFactory(Provider<ChapterDao> daoProvider) {
    this.daoProvider = daoProvider;
  }

  @Override
  public ChapterRepository get() {
    return newInstance(daoProvider.get());
  }

  public static ChapterRepositoryFactory create(Provider<ChapterDao> daoProvider) {
    return new ChapterRepositoryFactory(daoProvider);
  }

  public static ChapterRepository newInstance(ChapterDao dao) {
    return new ChapterRepository(dao);
  }
}
