/*
 * Moves the schema from 8 to 9 by creating the chapterExposure table, a log keyed by an
 * auto-incrementing _id with book, SKU, chapter, price and time in each row.
 */
package app.db.migration;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

/**
 * Room 数据库迁移实现，将数据库版本从 8 升级到 9
 * <p>
 * 该迁移主要功能：
 * 1. 创建 chapterExposure 表，用于记录章节曝光日志
 */
public final class Migration8To9 extends Migration {

    public Migration8To9() {
        super(8, 9);
    }

    /**
     * With no unique constraint besides _id, the same book and chapter can be logged many times;
     * AUTOINCREMENT keeps SQLite from reusing ids of deleted rows.
     */
    @Override
    public void migrate(@NonNull SQLiteConnection connection) {

        // 创建 chapterExposure 表，用于记录章节曝光日志
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `chapterExposure` (" +
                // 主键，自增长
                "`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +

                // 书籍 ID：书籍的唯一标识符，非空
                "`bookId` TEXT NOT NULL, " +

                // 书籍 SKU ID：书籍商品的唯一标识符，非空
                "`bookSkuId` TEXT NOT NULL, " +

                // 章节号：曝光的章节序号，非空
                "`chapterNum` INTEGER NOT NULL, " +

                // 章节价格：章节的价格信息，非空
                "`chapterPrice` REAL NOT NULL, " +

                // 时间：曝光发生的时间戳，非空
                "`time` INTEGER NOT NULL, " +

                // 标记：记录的状态标记，非空
                "`flag` INTEGER NOT NULL)");
    }
}
