/*
 * Moves the app database from schema 19 to 20 by adding downloadTime and flag to book and
 * downloadType and contentSize to chapter, then runs the AutoMigration19_20 spec's post-migrate
 * hook.
 */
package com.brirevik.android.app.data.room;

import androidx.annotation.NonNull;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

public final class Migration19To20 extends Migration {
  @NonNull
  public final AutoMigrationSpec autoMigration = new AppDatabase.AutoMigration19_20();

  public Migration19To20() {
    super(19, 20);
  }

  @Override
  public void migrate(@NonNull final SQLiteConnection connection) {
    // Each added column is NOT NULL, which SQLite allows only with a non-null default, so every
    // existing row gets 0 in all four columns.
    SQLite.execSQL(connection, "ALTER TABLE `book` ADD COLUMN `downloadTime` INTEGER NOT NULL DEFAULT 0");
    SQLite.execSQL(connection, "ALTER TABLE `book` ADD COLUMN `flag` INTEGER NOT NULL DEFAULT 0");
    SQLite.execSQL(connection, "ALTER TABLE `chapter` ADD COLUMN `downloadType` INTEGER NOT NULL DEFAULT 0");

    SQLite.execSQL(connection, "ALTER TABLE `chapter` ADD COLUMN `contentSize` INTEGER NOT NULL DEFAULT 0");
    // Runs last, after all four columns exist.
    autoMigration.onPostMigrate(connection);
  }
}
