/*
 * Dagger factory that builds an AutoUnlockDataSource around an AutoUnlockDao. The static create
 * wraps a DAO provider; each get call pulls a DAO from that provider and passes it to newInstance,
 * which only calls the constructor. The factory keeps no built instance, so repeated get calls
 * return separate objects.
 */
package com.brirevik.android.app.data.room.repository;

import com.brirevik.android.app.data.room.dao.AutoUnlockDao;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.ScopeMetadata;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

/**
 * Autounlock Data Source Dagger Factory.
 */
@ScopeMetadata("javax.inject.Singleton")
@DaggerGenerated
@QualifierMetadata
public final class AutoUnlockDataSourceFactory implements Factory<AutoUnlockDataSource> {
  public final Provider<AutoUnlockDao> daoProvider;

  public AutoUnlockDataSourceFactory(Provider<AutoUnlockDao> daoProvider) {
    this.daoProvider = daoProvider;
  }

  @Override
  public AutoUnlockDataSource get() {
    return newInstance(daoProvider.get());
  }

  public static AutoUnlockDataSourceFactory create(Provider<AutoUnlockDao> daoProvider) {
    return new AutoUnlockDataSourceFactory(daoProvider);
  }

  public static AutoUnlockDataSource newInstance(AutoUnlockDao dao) {
    return new AutoUnlockDataSource(dao);
  }
}
