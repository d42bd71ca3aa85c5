package com.brirevik.android.app.data.room.repository;

import com.brirevik.android.app.data.room.dao.CommentBlackDao;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.ScopeMetadata;
import dagger.internal.e_2;
import dagger.internal.v_2;

@ScopeMetadata("javax.inject.Singleton")
@e_2
@v_2
public final class CommentBlackDataSourceFactory implements Factory<CommentBlackDataSource> {
  public final Provider<CommentBlackDao> daoProvider;

  public CommentBlackDataSourceFactory(Provider<CommentBlackDao> daoProvider) {
    this.daoProvider = daoProvider;
  }

  @Override
  public CommentBlackDataSource get() {
    // Each call creates a new CommentBlackDataSource around whatever dao the provider returns at
    // that moment.
    return newInstance(daoProvider.get());
  }

  public static CommentBlackDataSourceFactory create(Provider<CommentBlackDao> daoProvider) {
    return new CommentBlackDataSourceFactory(daoProvider);
  }

  /**
   * Static constructor path, usable wherever a CommentBlackDao is already in hand.
   */
  public static CommentBlackDataSource newInstance(CommentBlackDao dao) {
    return new CommentBlackDataSource(dao);
  }
}
