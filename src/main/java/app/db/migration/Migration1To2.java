/*
 * Declares the 1-to-2 step with an empty migrate, so Room can advance the version without touching
 * any table.
 */
package app.db.migration;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.SQLiteConnection;

/**
 * Room 数据库迁移实现，将数据库版本从 1 升级到 2
 * <p>
 * 该迁移不做任何结构变更
 */
public final class Migration1To2 extends Migration {

    public Migration1To2() {
        super(1, 2);
    }

    @Override
    public void migrate(@NonNull SQLiteConnection connection) {}
}
