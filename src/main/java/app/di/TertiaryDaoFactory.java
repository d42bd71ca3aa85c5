package app.di;

import com.brirevik.android.app.data.room.AppDatabase;
import com.brirevik.android.app.data.room.dao.ChapterDao;

import dagger.internal.e_2;
import dagger.internal.h_2;
import dagger.internal.r_2;
import dagger.internal.s_2;
import dagger.internal.v_2;
import dagger.internal.w_2;

@e_2
@v_2
@w_2("javax.inject.Singleton")
public final class TertiaryDaoFactory implements h_2<ChapterDao> {
  /**
   * Resolved on every get(); this factory holds no database itself.
   */
  public final s_2<AppDatabase> databaseProvider;

  public TertiaryDaoFactory(s_2<AppDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  public static TertiaryDaoFactory create(s_2<AppDatabase> databaseProvider) {
    return new TertiaryDaoFactory(databaseProvider);
  }

  /**
   * Static so it can be used without a factory instance; DatabaseModule.INSTANCE's result passes
   * through r_2.f before return.
   */
  public static ChapterDao provideDao(AppDatabase database) {
    return r_2.f(DatabaseModule.INSTANCE.provideChapterDao(database));
  }

  @Override
  public ChapterDao get() {
    // Fetches the database from the provider and builds the DAO on each call; nothing is cached
    // here.
    return provideDao(databaseProvider.get());
  }
}
