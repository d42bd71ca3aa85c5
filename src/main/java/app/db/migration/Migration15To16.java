/*
 * Moves the schema from 15 to 16 by adding an integer book-type column to the book table.
 */
package app.db.migration;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

/**
 * Room 数据库迁移实现，将数据库版本从 15 升级到 16
 * <p>
 * 该迁移主要功能：
 * 1. 为 book 表添加书籍类型字段
 */
public final class Migration15To16 extends Migration {

    public Migration15To16() {
        super(15, 16);
    }

    /**
     * Rows that exist before the upgrade read back as type 0.
     */
    @Override
    public void migrate(@NonNull SQLiteConnection connection) {

        // 添加书籍类型字段
        SQLite.execSQL(connection,
                "ALTER TABLE `book` ADD COLUMN `bookType` INTEGER NOT NULL DEFAULT 0");
    }
}
