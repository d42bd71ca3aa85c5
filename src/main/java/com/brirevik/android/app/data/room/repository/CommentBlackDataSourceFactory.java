/*
 * Dagger factory for CommentBlackDataSource, built around a CommentBlackDao. The static create
 * wraps the DAO provider. On each get the provider is asked for a DAO, which newInstance passes
 * straight to the constructor. The factory holds only the provider, so instance reuse depends
 * entirely on how the graph wraps this factory.
 */
package com.brirevik.android.app.data.room.repository;

import com.brirevik.android.app.data.room.dao.CommentBlackDao;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.ScopeMetadata;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@ScopeMetadata("javax.inject.Singleton")
@DaggerGenerated
@QualifierMetadata
public final class CommentBlackDataSourceFactory implements Factory<CommentBlackDataSource> {
  public final Provider<CommentBlackDao> daoProvider;

  public CommentBlackDataSourceFactory(Provider<CommentBlackDao> daoProvider) {
    this.daoProvider = daoProvider;
  }

  @Override
  public CommentBlackDataSource get() {
    return newInstance(daoProvider.get());
  }

  public static CommentBlackDataSourceFactory create(Provider<CommentBlackDao> daoProvider) {
    return new CommentBlackDataSourceFactory(daoProvider);
  }

  public static CommentBlackDataSource newInstance(CommentBlackDao dao) {
    return new CommentBlackDataSource(dao);
  }
}
