package app.db.migration;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

/**
 * Room 数据库迁移实现，将数据库版本从 5 升级到 6
 * <p>
 * 该迁移主要功能：
 * 1. 为 httpLog 表添加网络类型字段
 * 2. 为 httpLog 表添加详细时间字段
 * 3. 为 httpLog 表添加请求体字段
 * 4. 为 book 表添加加入书架次数字段
 */
public final class Migration5To6 extends Migration {

    public Migration5To6() {
        super(5, 6);
    }

    /**
     * This depends on the httpLog table created in the 2 to 3 step. The three httpLog columns are
     * nullable, while addShelfCount is NOT NULL and starts at 0 for existing books.
     */
    @Override
    public void migrate(@NonNull SQLiteConnection connection) {

        // 为 httpLog 表添加网络类型字段
        SQLite.execSQL(connection,
                "ALTER TABLE `httpLog` ADD COLUMN `networkType` TEXT DEFAULT NULL");

        // 为 httpLog 表添加详细时间字段
        SQLite.execSQL(connection,
                "ALTER TABLE `httpLog` ADD COLUMN `detailTime` TEXT DEFAULT NULL");

        // 为 httpLog 表添加请求体字段
        SQLite.execSQL(connection,
                "ALTER TABLE `httpLog` ADD COLUMN `requestBody` TEXT DEFAULT NULL");

        // 为 book 表添加加入书架次数字段
        SQLite.execSQL(connection,
                "ALTER TABLE `book` ADD COLUMN `addShelfCount` INTEGER NOT NULL DEFAULT 0");
    }
}
