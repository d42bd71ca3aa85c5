/*
 * Declares the 3-to-4 step; migrate does nothing, so only the stored version number changes from 3
 * to 4.
 */
package app.db.migration;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.SQLiteConnection;

/**
 * Room 数据库迁移实现，将数据库版本从 3 升级到 4
 * <p>
 * 该迁移不做任何结构变更
 */
public final class Migration3To4 extends Migration {

    public Migration3To4() {
        super(3, 4);
    }

    @Override
    public void migrate(@NonNull SQLiteConnection connection) {}
}
