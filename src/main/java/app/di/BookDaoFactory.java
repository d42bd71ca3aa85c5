/*
 * Dagger factory for BookDao. Each get pulls an AppDatabase from the stored provider and hands it
 * to provideDao, which delegates to DatabaseModule and rejects a null DAO.
 */
package app.di;

import com.brirevik.android.app.data.room.AppDatabase;
import com.brirevik.android.app.data.room.dao.BookDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class BookDaoFactory implements Factory<BookDao> {
  /**
   * Asked for a database on each get; this factory keeps no database of its own.
   */
  public final Provider<AppDatabase> databaseProvider;

  public BookDaoFactory(Provider<AppDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  public static BookDaoFactory create(Provider<AppDatabase> databaseProvider) {
    return new BookDaoFactory(databaseProvider);
  }

  /**
   * Static so it can be used without a factory instance; DatabaseModule.INSTANCE's result passes
   * through Preconditions.checkNotNullFromProvides before return.
   */
  public static BookDao provideDao(AppDatabase database) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideBookDao(database));
  }

  @Override
  public BookDao get() {
    // Database resolution happens before the module call, so errors from the provider appear
    // first.
    return provideDao(databaseProvider.get());
  }
}
