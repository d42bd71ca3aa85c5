/*
 * Dagger factory that builds a ReadingSplitRepository over a ReadingSplitDao. The static create
 * wraps the DAO provider. get fetches a DAO from it on each call and passes it to newInstance,
 * which only invokes the constructor. Since the factory retains no repository, any single instance
 * comes from the wrapping graph.
 */
package com.brirevik.android.app.data.room.repository;

import com.brirevik.android.app.data.room.dao.ReadingSplitDao;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.ScopeMetadata;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

/**
 * Reading Split Repository Dagger Factory.
 */
@ScopeMetadata("javax.inject.Singleton")
@DaggerGenerated
@QualifierMetadata
public final class ReadingSplitRepositoryFactory implements Factory<ReadingSplitRepository> {
  public final Provider<ReadingSplitDao> daoProvider;

  public ReadingSplitRepositoryFactory(Provider<ReadingSplitDao> daoProvider) {
    this.daoProvider = daoProvider;
  }

  @Override
  public ReadingSplitRepository get() {
    return newInstance(daoProvider.get());
  }

  public static ReadingSplitRepositoryFactory create(Provider<ReadingSplitDao> daoProvider) {
    return new ReadingSplitRepositoryFactory(daoProvider);
  }

  public static ReadingSplitRepository newInstance(ReadingSplitDao dao) {
    return new ReadingSplitRepository(dao);
  }
}
