/*
 * Moves the schema from 14 to 15 by adding integer count and word-count columns to the book table.
 */
package app.db.migration;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

/**
 * Room 数据库迁移实现，将数据库版本从 14 升级到 15
 * <p>
 * 该迁移主要功能：
 * 1. 为 book 表添加数量字段
 * 2. 为 book 表添加字数统计字段
 */
public final class Migration14To15 extends Migration {

    public Migration14To15() {
        super(14, 15);
    }

    /**
     * Each NOT NULL column needs its DEFAULT 0 so SQLite can fill rows already in the table.
     */
    @Override
    public void migrate(@NonNull SQLiteConnection connection) {

        // 添加数量字段
        SQLite.execSQL(connection,
                "ALTER TABLE `book` ADD COLUMN `count` INTEGER NOT NULL DEFAULT 0");

        // 添加字数统计字段
        SQLite.execSQL(connection,
                "ALTER TABLE `book` ADD COLUMN `words` INTEGER NOT NULL DEFAULT 0");
    }
}
