/*
 * Moves the app database from schema 18 to 19 by adding a sign column to chapter, then runs the
 * AutoMigration18_19 spec's post-migrate hook.
 */
package com.brirevik.android.app.data.room;

import androidx.annotation.NonNull;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

public final class Migration18To19 extends Migration {
  @NonNull
  public final AutoMigrationSpec autoMigration = new AppDatabase.AutoMigration18_19();

  public Migration18To19() {
    super(18, 19);
  }

  @Override
  public void migrate(@NonNull final SQLiteConnection connection) {

    // NOT NULL needs the DEFAULT here, so existing chapter rows get 0.
    SQLite.execSQL(connection, "ALTER TABLE `chapter` ADD COLUMN `sign` INTEGER NOT NULL DEFAULT 0");
    autoMigration.onPostMigrate(connection);
  }
}
