/*
 * Moves the app database from schema 10 to 11 by adding four columns to book and chapter, then
 * runs the AutoMigration10_11 spec's post-migrate hook.
 */
package com.brirevik.android.app.data.room;

import androidx.annotation.NonNull;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

public final class Migration10To11 extends Migration {
  @NonNull
  public final AutoMigrationSpec autoMigration = new AppDatabase.AutoMigration10_11();

  public Migration10To11() {
    super(10, 11);
  }

  @Override
  public void migrate(@NonNull final SQLiteConnection connection) {
    // SQLite requires a non-null default when adding a NOT NULL column, so existing rows get 0.
    SQLite.execSQL(connection, "ALTER TABLE `book` ADD COLUMN `splitChapterNumber` INTEGER NOT NULL DEFAULT 0");
    SQLite.execSQL(connection, "ALTER TABLE `book` ADD COLUMN `chapterType` INTEGER NOT NULL DEFAULT 0");
    SQLite.execSQL(connection, "ALTER TABLE `chapter` ADD COLUMN `words` INTEGER NOT NULL DEFAULT 0");
    // Nullable with no real default, so existing chapter rows get NULL.
    SQLite.execSQL(connection, "ALTER TABLE `chapter` ADD COLUMN `originTitle` TEXT DEFAULT NULL");
    // Runs after every column exists, so the hook sees the full version-11 schema.
    autoMigration.onPostMigrate(connection);
  }
}
