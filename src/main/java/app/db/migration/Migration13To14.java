/*
 * Moves the schema from 13 to 14 by appending two integer chapter-number columns to the book
 * table, one ALTER statement each.
 */
package app.db.migration;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

/**
 * Room 数据库迁移实现，将数据库版本从 13 升级到 14
 * <p>
 * 该迁移主要功能：
 * 1. 为 book 表添加音频章节序号字段
 * 2. 为 book 表添加音频分割章节序号字段
 */
public final class Migration13To14 extends Migration {

    public Migration13To14() {
        super(13, 14);
    }

    /**
     * SQLite adds one column per ALTER TABLE, hence two statements; every existing book row
     * receives 0 in both columns.
     */
    @Override
    public void migrate(@NonNull SQLiteConnection connection) {

        // 添加音频章节序号字段
        SQLite.execSQL(connection,
                "ALTER TABLE `book` ADD COLUMN `audioChapterNumber` INTEGER NOT NULL DEFAULT 0");

        // 添加音频分割章节序号字段
        SQLite.execSQL(connection,
                "ALTER TABLE `book` ADD COLUMN `audioSplitChapterNumber` INTEGER NOT NULL DEFAULT 0");
    }
}
