package app.db.migration;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

/**
 * Room 数据库迁移实现，将数据库版本从 4 升级到 5
 * <p>
 * 该迁移主要功能：
 * 1. 为 book 表添加跟踪 ID 字段
 * 2. 为 book 表添加书籍源字段
 */
public final class Migration4To5 extends Migration {

    public Migration4To5() {
        super(4, 5);
    }

    /**
     * Both columns are nullable with DEFAULT NULL, so existing books read back null and the
     * matching entity fields must allow null.
     */
    @Override
    public void migrate(@NonNull SQLiteConnection connection) {

        // 添加跟踪 ID 字段
        SQLite.execSQL(connection,
                "ALTER TABLE `book` ADD COLUMN `traceId` TEXT DEFAULT NULL");

        // 添加书籍源字段
        SQLite.execSQL(connection,
                "ALTER TABLE `book` ADD COLUMN `bookSources` TEXT DEFAULT NULL");
    }
}
