/*
 * Moves the schema from 17 to 18 by adding non-null topic and topic-content text columns to the
 * book table.
 */
package app.db.migration;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

/**
 * Room 数据库迁移实现，将数据库版本从 17 升级到 18
 * <p>
 * 该迁移主要功能：
 * 1. 为 book 表添加话题字段
 * 2. 为 book 表添加话题内容字段
 */
public final class Migration17To18 extends Migration {

    public Migration17To18() {
        super(17, 18);
    }

    /**
     * Existing rows receive empty strings in both columns, since SQLite needs a non-null default
     * for NOT NULL.
     */
    @Override
    public void migrate(@NonNull SQLiteConnection connection) {

        // 添加话题字段
        SQLite.execSQL(connection,
                "ALTER TABLE `book` ADD COLUMN `topic` TEXT NOT NULL DEFAULT ''");

        // 添加话题内容字段
        SQLite.execSQL(connection,
                "ALTER TABLE `book` ADD COLUMN `topicContent` TEXT NOT NULL DEFAULT ''");
    }
}
