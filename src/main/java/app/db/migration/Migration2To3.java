package app.db.migration;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

/**
 * Room 数据库迁移实现，将数据库版本从 2 升级到 3
 * <p>
 * 该迁移主要功能：
 * 1. 为 book 表添加支付类型字段
 * 2. 为 chapter 表添加章节购买错误标识
 * 3. 创建 httpLog 表，用于记录 HTTP 请求日志
 */
public final class Migration2To3 extends Migration {

    public Migration2To3() {
        super(2, 3);
    }

    /**
     * Existing books get payType -1 rather than 0, unlike most added columns, and existing
     * chapters get chapterPurchaseError 0. In the new httpLog table only startTime, endTime and
     * httpCode are NOT NULL, so log rows may leave every text field null.
     */
    @Override
    public void migrate(@NonNull SQLiteConnection connection) {

        // 为 book 表添加支付类型字段
        SQLite.execSQL(connection,
                "ALTER TABLE `book` ADD COLUMN `payType` INTEGER NOT NULL DEFAULT -1");

        // 为 chapter 表添加章节购买错误标识
        SQLite.execSQL(connection,
                "ALTER TABLE `chapter` ADD COLUMN `chapterPurchaseError` INTEGER NOT NULL DEFAULT 0");

        // 创建 httpLog 表，用于记录 HTTP 请求日志
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `httpLog` (" +
                // 主键，自增长
                "`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +

                // URL：请求的完整 URL 地址
                "`url` TEXT, " +

                // 开始时间：请求发起的时间戳，非空
                "`startTime` INTEGER NOT NULL, " +

                // 结束时间：请求完成的时间戳，非空
                "`endTime` INTEGER NOT NULL, " +

                // HTTP 方法：请求使用的 HTTP 方法（GET、POST 等）
                "`httpMethod` TEXT, " +

                // HTTP 状态码：请求响应的 HTTP 状态码，非空
                "`httpCode` INTEGER NOT NULL, " +

                // 请求 ID：请求的唯一标识符
                "`requestId` TEXT, " +

                // 用户 ID：发起请求的用户标识符
                "`userId` TEXT, " +

                // CID：客户端 ID
                "`cId` TEXT, " +

                // 错误信息：请求失败时的错误信息
                "`errorMsg` TEXT, " +

                // Bundle ID：应用包标识符
                "`bundleId` TEXT)");
    }
}
