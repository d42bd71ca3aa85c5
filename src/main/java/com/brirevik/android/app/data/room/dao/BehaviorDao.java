package com.brirevik.android.app.data.room.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.brirevik.android.app.data.room.entity.Behavior;

import java.util.List;

import annotation.Nullable2;

@Dao
public abstract class BehaviorDao extends BaseDao<Behavior> {

    @Query("SELECT * FROM behavior")
    public abstract @Nullable2 List<Behavior> getAllBehaviors();

    /**
     * Returns the number of rows deleted, 0 when no row has this id.
     */
    @Query("DELETE FROM behavior where _id = :id")
    public abstract int deleteBehavior(long id);

    @Query("DELETE FROM behavior")
    public abstract int clearBehaviors();

    /**
     * There is no ORDER BY, so which rows fill the limit is not fixed.
     */
    @Query("SELECT * FROM behavior limit :limit")
    public abstract @Nullable2 List<Behavior> getBehaviors(int limit);

}
