/*
 * Dagger factory that builds a BehaviorDataSource from a BehaviorDao supplied through a provider.
 * The static create only wraps the provider. Each get call asks the provider for a DAO and hands
 * it to newInstance, and nothing is cached here. So any single shared instance must come from the
 * caller.
 */
package com.brirevik.android.app.data.room.repository;

import com.brirevik.android.app.data.room.dao.BehaviorDao;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.ScopeMetadata;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@ScopeMetadata("javax.inject.Singleton")
@DaggerGenerated
@QualifierMetadata
public final class BehaviorDataSourceFactory implements Factory<BehaviorDataSource> {
  public final Provider<BehaviorDao> daoProvider;

  public BehaviorDataSourceFactory(Provider<BehaviorDao> daoProvider) {
    this.daoProvider = daoProvider;
  }

  @Override
  public BehaviorDataSource get() {
    return newInstance(daoProvider.get());
  }

  public static BehaviorDataSourceFactory create(Provider<BehaviorDao> daoProvider) {
    return new BehaviorDataSourceFactory(daoProvider);
  }

  public static BehaviorDataSource newInstance(BehaviorDao dao) {
    return new BehaviorDataSource(dao);
  }
}
