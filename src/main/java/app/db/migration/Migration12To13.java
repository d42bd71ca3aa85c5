/*
 * Upgrades the schema from 12 to 13 by appending a playback-progress column to the book table.
 */
package app.db.migration;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

/**
 * Room 数据库迁移实现，将数据库版本从 12 升级到 13
 * <p>
 * 该迁移主要功能：
 * 1. 为 book 表添加播放进度字段
 */
public final class Migration12To13 extends Migration {

    public Migration12To13() {
        super(12, 13);
    }

    /**
     * SQLite requires a non-null default when adding a NOT NULL column, so rows already in the
     * table get 0.0.
     */
    @Override
    public void migrate(@NonNull SQLiteConnection connection) {

        // 添加播放进度字段
        SQLite.execSQL(connection,
                "ALTER TABLE `book` ADD COLUMN `playbackProgress` REAL NOT NULL DEFAULT 0.0");
    }
}
