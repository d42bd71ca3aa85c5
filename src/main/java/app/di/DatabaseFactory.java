package app.di;

import com.brirevik.android.app.data.room.AppDatabase;

import dagger.internal.e_2;
import dagger.internal.h_2;
import dagger.internal.r_2;
import dagger.internal.v_2;
import dagger.internal.w_2;

@e_2
@v_2
@w_2("javax.inject.Singleton")
public final class DatabaseFactory implements h_2<AppDatabase> {
  /**
   * Always returns the one shared factory, created on first access of InstanceHolder.
   */
  public static DatabaseFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AppDatabase provideDatabase() {
    return r_2.f(DatabaseModule.INSTANCE.provideDatabase());
  }

  @Override
  public AppDatabase get() {
    // Calls DatabaseModule on each get(); the factory caches no database.
    return provideDatabase();
  }

  public static final class InstanceHolder {
    public static final DatabaseFactory INSTANCE = new DatabaseFactory();
  }
}
