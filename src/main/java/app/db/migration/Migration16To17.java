/*
 * Moves the schema from 16 to 17 by adding a non-null text column for classic sentences to the
 * book table.
 */
package app.db.migration;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

/**
 * Room 数据库迁移实现，将数据库版本从 16 升级到 17
 * <p>
 * 该迁移主要功能：
 * 1. 为 book 表添加经典句子字段
 */
public final class Migration16To17 extends Migration {

    public Migration16To17() {
        super(16, 17);
    }

    /**
     * Existing rows get the empty-string default, which SQLite needs for a NOT NULL column.
     */
    @Override
    public void migrate(@NonNull SQLiteConnection connection) {

        // 添加经典句子字段
        SQLite.execSQL(connection,
                "ALTER TABLE `book` ADD COLUMN `classicSentences` TEXT NOT NULL DEFAULT ''");
    }
}
