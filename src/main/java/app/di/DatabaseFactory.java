/*
 * Stateless Dagger factory for AppDatabase. Every get and provideDatabase call asks DatabaseModule
 * afresh and rejects null.
 */
package app.di;

import com.brirevik.android.app.data.room.AppDatabase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class DatabaseFactory implements Factory<AppDatabase> {
  /**
   * Returns the one shared instance, since the factory has no fields.
   */
  public static DatabaseFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AppDatabase provideDatabase() {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideDatabase());
  }

  @Override
  public AppDatabase get() {
    return provideDatabase();
  }

  /**
   * Holder class whose INSTANCE is created when the class is first initialized, at the first
   * create call.
   */
  public static final class InstanceHolder {
    public static final DatabaseFactory INSTANCE = new DatabaseFactory();
  }
}
