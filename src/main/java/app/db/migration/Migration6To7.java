package app.db.migration;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

/**
 * Room 数据库迁移实现，将数据库版本从 6 升级到 7
 * <p>
 * 该迁移主要功能：
 * 1. 创建 DNS 缓存表，用于存储域名解析结果
 */
public final class Migration6To7 extends Migration {

    public Migration6To7() {
        super(6, 7);
    }

    /**
     * With hostname as the primary key there is one cached row per host, so writing an existing
     * hostname conflicts. All addresses for a host go in one TEXT column.
     */
    @Override
    public void migrate(@NonNull SQLiteConnection connection) {

        // 创建 DNS 缓存表，用于存储域名解析结果
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `dnsCache` (" +
                // 主机名：域名，主键，非空
                "`hostname` TEXT NOT NULL, " +

                // IP 地址列表：域名解析得到的 IP 地址列表，非空
                "`ipAddresses` TEXT NOT NULL, " +

                // 时间戳：记录缓存的时间，非空
                "`timestamp` INTEGER NOT NULL, " +

                // 标记：标识缓存状态，非空
                "`flag` INTEGER NOT NULL, " +

                // 主键：以主机名作为主键
                "PRIMARY KEY(`hostname`))");
    }
}
