package app.di;

import com.brirevik.android.app.data.room.AppDatabase;
import com.brirevik.android.app.data.room.dao.AutoUnlockDao;

import dagger.internal.e_2;
import dagger.internal.h_2;
import dagger.internal.r_2;
import dagger.internal.s_2;
import dagger.internal.v_2;
import dagger.internal.w_2;

@e_2
@v_2
@w_2("javax.inject.Singleton")
public final class AppDaoFactory implements h_2<AutoUnlockDao> {
  /**
   * Resolved on every get(); this factory holds no database itself.
   */
  public final s_2<AppDatabase> databaseProvider;

  public AppDaoFactory(s_2<AppDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  public static AppDaoFactory create(s_2<AppDatabase> databaseProvider) {
    return new AppDaoFactory(databaseProvider);
  }

  /**
   * Static so it can be used without a factory instance; DatabaseModule.INSTANCE's result passes
   * through r_2.f before return.
   */
  public static AutoUnlockDao provideDao(AppDatabase database) {
    return r_2.f(DatabaseModule.INSTANCE.provideAutoUnlockDao(database));
  }

  @Override
  public AutoUnlockDao get() {
    // Fetches the database from the provider and builds the DAO on each call; nothing is cached
    // here.
    return provideDao(databaseProvider.get());
  }
}
