package app.db.migration;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

/**
 * Room 数据库迁移实现，将数据库版本从 11 升级到 12
 * <p>
 * 该迁移主要功能：
 * 1. 创建新的 commentBlack 表
 * 2. 支持评论黑名单功能
 */
public final class Migration11To12 extends Migration {

    public Migration11To12() {
        super(11, 12);
    }

    /**
     * IF NOT EXISTS lets this run harmlessly if the table already exists. Only commentId and
     * commentUserId may be null. After migrating, Room checks that the columns match the entity.
     */
    @Override
    public void migrate(@NonNull SQLiteConnection connection) {

        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `commentBlack` (" +
                // 主键，自增长
                "`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +

                // 用户 ID：用户的唯一标识符，非空
                "`userId` TEXT NOT NULL, " +

                // 评论 ID：被加入黑名单的评论 ID
                "`commentId` TEXT, " +

                // 评论用户 ID：发表评论的用户 ID
                "`commentUserId` TEXT, " +

                // 时间：加入黑名单的时间戳
                "`time` INTEGER NOT NULL, " +

                // 标记：黑名单状态标记
                "`flag` INTEGER NOT NULL)");
    }
}
