/*
 * Dagger factory that produces a ChapterExposureSource from a ChapterExposureDao. The static
 * create wraps the DAO provider. get draws one DAO per call from it and forwards that DAO to
 * newInstance. newInstance can also be called directly with a DAO, bypassing the provider. The
 * factory stores nothing beyond the provider.
 */
package com.brirevik.android.app.data.room.repository;

import com.brirevik.android.app.data.room.dao.ChapterExposureDao;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.ScopeMetadata;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

/**
 * Chapter Exposure Data Source Dagger Factory.
 */
@ScopeMetadata("javax.inject.Singleton")
@DaggerGenerated
@QualifierMetadata
public final class ChapterExposureSourceFactory implements Factory<ChapterExposureSource> {
  public final Provider<ChapterExposureDao> daoProvider;

  public ChapterExposureSourceFactory(Provider<ChapterExposureDao> daoProvider) {
    this.daoProvider = daoProvider;
  }

  @Override
  public ChapterExposureSource get() {
    return newInstance(daoProvider.get());
  }

  public static ChapterExposureSourceFactory create(Provider<ChapterExposureDao> daoProvider) {
    return new ChapterExposureSourceFactory(daoProvider);
  }

  public static ChapterExposureSource newInstance(ChapterExposureDao dao) {
    return new ChapterExposureSource(dao);
  }
}
