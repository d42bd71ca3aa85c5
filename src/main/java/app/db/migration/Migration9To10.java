/*
 * Moves the schema from 9 to 10 by adding language-code and app-version text columns to the book
 * table.
 */
package app.db.migration;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

/**
 * Room 数据库迁移实现，将数据库版本从 9 升级到 10
 * <p>
 * 该迁移主要功能：
 * 1. 为 book 表添加语言代码字段
 * 2. 为 book 表添加应用版本字段
 */
public final class Migration9To10 extends Migration {

    public Migration9To10() {
        super(9, 10);
    }

    /**
     * languageCode may stay NULL, while appVersion is NOT NULL and so needs the empty-string
     * default for existing rows.
     */
    @Override
    public void migrate(@NonNull SQLiteConnection connection) {

        // 添加语言代码字段
        SQLite.execSQL(connection,
                "ALTER TABLE `book` ADD COLUMN `languageCode` TEXT DEFAULT NULL");

        // 添加应用版本字段
        SQLite.execSQL(connection,
                "ALTER TABLE `book` ADD COLUMN `appVersion` TEXT NOT NULL DEFAULT ''");
    }
}
