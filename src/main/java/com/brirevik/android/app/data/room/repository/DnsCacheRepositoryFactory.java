/*
 * Dagger factory that creates a DnsCacheRepository from a DnsCacheDao provider. The static create
 * wraps the provider. get resolves the DAO and builds the repository through newInstance each time
 * it is called. The factory caches no repository of its own, so the sharing of one instance
 * happens outside it.
 */
package com.brirevik.android.app.data.room.repository;

import com.brirevik.android.app.data.room.dao.DnsCacheDao;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.ScopeMetadata;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@ScopeMetadata("javax.inject.Singleton")
@DaggerGenerated
@QualifierMetadata
public final class DnsCacheRepositoryFactory implements Factory<DnsCacheRepository> {
  public final Provider<DnsCacheDao> daoProvider;

  public DnsCacheRepositoryFactory(Provider<DnsCacheDao> daoProvider) {
    this.daoProvider = daoProvider;
  }

  @Override
  public DnsCacheRepository get() {
    return newInstance(daoProvider.get());
  }

  public static DnsCacheRepositoryFactory create(Provider<DnsCacheDao> daoProvider) {
    return new DnsCacheRepositoryFactory(daoProvider);
  }

  public static DnsCacheRepository newInstance(DnsCacheDao dao) {
    return new DnsCacheRepository(dao);
  }
}
