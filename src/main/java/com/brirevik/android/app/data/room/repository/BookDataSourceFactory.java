/*
 * Dagger factory for BookDataSource, fed by a BookDao provider. The static create stores the
 * provider in a new factory. get then resolves a DAO from it and passes it to newInstance, which
 * calls the constructor directly. Because no result is kept, each get yields a new data source.
 */
package com.brirevik.android.app.data.room.repository;

import com.brirevik.android.app.data.room.dao.BookDao;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.ScopeMetadata;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

/**
 * Book Data Source Dagger Factory.
 */
@ScopeMetadata("javax.inject.Singleton")
@DaggerGenerated
@QualifierMetadata
public final class BookDataSourceFactory implements Factory<BookDataSource> {
  public final Provider<BookDao> daoProvider;

  public BookDataSourceFactory(Provider<BookDao> daoProvider) {
    this.daoProvider = daoProvider;
  }

  @Override
  public BookDataSource get() {
    return newInstance(daoProvider.get());
  }

  public static BookDataSourceFactory create(Provider<BookDao> daoProvider) {
    return new BookDataSourceFactory(daoProvider);
  }

  public static BookDataSource newInstance(BookDao dao) {
    return new BookDataSource(dao);
  }
}
