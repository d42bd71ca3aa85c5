/*
 * Dagger factory that yields an HttpLogInfoDataSource backed by an HttpLogDao. The static create
 * wraps a provider of the DAO. Every get call resolves the DAO from that provider and constructs
 * the data source via newInstance. Nothing is memoised here, so separate get calls produce
 * separate data source objects.
 */
package com.brirevik.android.app.data.room.repository;

import com.brirevik.android.app.data.room.dao.HttpLogDao;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.ScopeMetadata;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

/**
 * Http Log Data Source Dagger Factory.
 */
@ScopeMetadata("javax.inject.Singleton")
@DaggerGenerated
@QualifierMetadata
public final class HttpLogInfoDataSourceFactory implements Factory<HttpLogInfoDataSource> {
  public final Provider<HttpLogDao> daoProvider;

  public HttpLogInfoDataSourceFactory(Provider<HttpLogDao> daoProvider) {
    this.daoProvider = daoProvider;
  }

  @Override
  public HttpLogInfoDataSource get() {
    return newInstance(daoProvider.get());
  }

  public static HttpLogInfoDataSourceFactory create(Provider<HttpLogDao> daoProvider) {
    return new HttpLogInfoDataSourceFactory(daoProvider);
  }

  public static HttpLogInfoDataSource newInstance(HttpLogDao dao) {
    return new HttpLogInfoDataSource(dao);
  }
}
