/*
 * Moves the schema from 20 to 21 by creating the offline_download_task table, holding one row per
 * book SKU that records a chapter range, progress counts, state and timestamps.
 */
package app.db.migration;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

/**
 * Room 数据库迁移实现，将数据库版本从 20 升级到 21
 * <p>
 * 该迁移主要功能：
 * 1. 创建 offline_download_task 表，用于离线下载
 * 2. 支持书籍离线下载功能
 */
public final class Migration20To21 extends Migration {

    public Migration20To21() {
        super(20, 21);
    }

    /**
     * IF NOT EXISTS turns the statement into a no-op when the table already exists, leaving its
     * columns as they are; the bookSkuId primary key limits the table to one task row per SKU, and
     * all ten columns are NOT NULL.
     */
    @Override
    public void migrate(@NonNull SQLiteConnection connection) {

        // 创建 offline_download_task 表，用于离线下载
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `offline_download_task` (" +
                // 书籍 SKU ID：主键，书籍的唯一标识符，非空
                "`bookSkuId` TEXT NOT NULL, " +

                // 章节类型标记：标识下载的章节类型，非空
                "`chapterType` INTEGER NOT NULL, " +

                // 剩余下载标记：是否下载所有剩余的章节，非空
                "`isRemaining` INTEGER NOT NULL, " +

                // 起始章节号：开始下载的章节序号，非空
                "`startChapter` INTEGER NOT NULL, " +

                // 结束章节号：结束下载的章节序号，非空
                "`endChapter` INTEGER NOT NULL, " +

                // 总章节数量：需要下载的章节总数，非空
                "`totalCount` INTEGER NOT NULL, " +

                // 已下载章节数量：已完成下载的章节数，非空
                "`downloadedCount` INTEGER NOT NULL, " +

                // 下载状态，非空
                "`state` INTEGER NOT NULL, " +

                // 创建时间：任务创建的时间戳，非空
                "`createTime` INTEGER NOT NULL, " +

                // 更新时间：任务最后更新的时间戳，非空
                "`updateTime` INTEGER NOT NULL, " +

                // 主键：以书籍 SKU ID 作为主键
                "PRIMARY KEY(`bookSkuId`))");
    }
}
