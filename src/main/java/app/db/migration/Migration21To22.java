/*
 * Moves the schema from 21 to 22 by adding three integer columns to the book table: highest
 * chapter read, chapter count and split-chapter count.
 */
package app.db.migration;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

/**
 * Room 数据库迁移实现，将数据库版本从 21 升级到 22
 * <p>
 * 该迁移主要功能：
 * 1. 为 book 表添加最大阅读章节号字段
 * 2. 为 book 表添加章节总数字段
 * 3. 为 book 表添加分割章节总数字段
 */
public final class Migration21To22 extends Migration {

    public Migration21To22() {
        super(21, 22);
    }

    /**
     * Each column defaults to 0, so books saved before the upgrade report zero chapters read and
     * zero counts until rewritten.
     */
    @Override
    public void migrate(@NonNull SQLiteConnection connection) {

        // 添加最大阅读章节号字段
        SQLite.execSQL(connection,
                "ALTER TABLE `book` ADD COLUMN `maxReadChapterNum` INTEGER NOT NULL DEFAULT 0");

        // 添加章节总数字段
        SQLite.execSQL(connection,
                "ALTER TABLE `book` ADD COLUMN `chapterCount` INTEGER NOT NULL DEFAULT 0");

        // 添加分割章节总数字段
        SQLite.execSQL(connection,
                "ALTER TABLE `book` ADD COLUMN `splitChapterCount` INTEGER NOT NULL DEFAULT 0");
    }
}
