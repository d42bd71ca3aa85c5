/*
 * Stores reading-time splits per user. updateTime is the timestamp used to select, prune and fetch
 * them, and readingTime is summed into a total.
 */
package com.brirevik.android.app.data.room.dao;

import org.jetbrains.annotations.Nullable;
import androidx.room.Dao;
import androidx.room.Query;

import com.brirevik.android.app.data.room.entity.ReadingSplitEntity;

import java.util.List;

@Dao
public abstract class ReadingSplitDao extends BaseDao<ReadingSplitEntity> {

    @Query("DELETE FROM readingSplitTime")
    public abstract void clearAllSplits();

    /**
     * Uses >= where deleteSplitsBefore uses <, so calling both with the same time removes every
     * row of that user; a null userId matches nothing.
     */
    @Query("DELETE FROM readingSplitTime WHERE userId = :userId  AND updateTime >= :time")
    public abstract void deleteSplitsSince(@Nullable String userId, long time);

    @Query("DELETE FROM readingSplitTime WHERE userId = :userId AND updateTime < :time")
    public abstract void deleteSplitsBefore(@Nullable String userId, long time);

    /**
     * maxCount comes before time here: the query returns rows at or after time, newest first, at
     * most maxCount of them.
     */
    @Query("SELECT * FROM readingSplitTime WHERE userId = :userId AND updateTime >= :time  ORDER BY updateTime DESC LIMIT :maxCount")
    public abstract @Nullable List<ReadingSplitEntity> getRecentSplits(@Nullable String userId, int maxCount, long time);

    @Query("SELECT SUM(readingTime) FROM readingSplitTime WHERE userId = :userId")
    public abstract int getTotalReadingTime(@Nullable String userId);

}
