package app.db.migration;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

/**
 * Room 数据库迁移实现，将数据库版本从 7 升级到 8
 * <p>
 * 该迁移主要功能：
 * 1. 为 httpLog 表添加版本字段
 */
public final class Migration7To8 extends Migration {

    public Migration7To8() {
        super(7, 8);
    }

    /**
     * This depends on httpLog from the 2 to 3 step. The nullable version column leaves existing
     * log rows null.
     */
    @Override
    public void migrate(@NonNull SQLiteConnection connection) {

        // 为 httpLog 表添加版本字段
        SQLite.execSQL(connection,
                "ALTER TABLE `httpLog` ADD COLUMN `version` TEXT DEFAULT NULL");
    }
}
