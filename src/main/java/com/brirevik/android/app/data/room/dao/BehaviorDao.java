/*
 * Reads and deletes queued behavior rows: callers fetch all rows or a limited batch, then delete
 * them by _id or clear the whole table.
 */
package com.brirevik.android.app.data.room.dao;

import org.jetbrains.annotations.Nullable;
import androidx.room.Dao;
import androidx.room.Query;

import com.brirevik.android.app.data.room.entity.Behavior;

import java.util.List;

@Dao
public abstract class BehaviorDao extends BaseDao<Behavior> {

    @Query("SELECT * FROM behavior")
    public abstract @Nullable List<Behavior> getAllBehaviors();

    @Query("DELETE FROM behavior where _id = :id")
    public abstract int deleteBehavior(long id);

    @Query("DELETE FROM behavior")
    public abstract int clearBehaviors();

    /**
     * With no ORDER BY, SQLite decides which rows fill the limit; a limit of 3 returns at most
     * three rows.
     */
    @Query("SELECT * FROM behavior limit :limit")
    public abstract @Nullable List<Behavior> getBehaviors(int limit);

}
