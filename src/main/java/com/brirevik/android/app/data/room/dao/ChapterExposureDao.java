/*
 * Keeps a log of chapter exposures: reads the newest entry by time, reads or observes entries from
 * a start time onward, and trims the table to a bounded size.
 */
package com.brirevik.android.app.data.room.dao;

import org.jetbrains.annotations.Nullable;
import androidx.room.Dao;
import androidx.room.Query;

import com.brirevik.android.app.data.room.entity.ChapterExposure;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

import org.jetbrains.annotations.NotNull;

/**
 * Trimming keeps the 100 highest _id values, for example ids 31 to 130 out of 130 rows, while
 * getLatestExposure orders by time.
 */
@Dao
public abstract class ChapterExposureDao extends BaseDao<ChapterExposure> {

    /**
     * 获取最新的一条曝光记录（按 time DESC）
     */
    @Query("SELECT * FROM chapterExposure ORDER BY time DESC LIMIT 1")
    public abstract @Nullable ChapterExposure getLatestExposure();

    /**
     * 获取某个时间之后的曝光记录
     * @param startTime 起始时间（包含）
     */
    @Query("SELECT * FROM chapterExposure WHERE time >= :startTime")
    public abstract @Nullable List<ChapterExposure> getExposuresSince(long startTime);

    /**
     * 截断表：保留最新 100 条，多余的删除
     */
    @Query("DELETE FROM chapterExposure WHERE _id NOT IN (SELECT _id FROM chapterExposure ORDER BY _id DESC LIMIT 100)")
    public abstract void trimExposures();

    /**
     * Same filter as getExposuresSince, but Room emits a new list each time the chapterExposure
     * table changes.
     */
    @Query("SELECT * FROM chapterExposure WHERE time >= :startTime")
    public abstract @NotNull Flow<List<ChapterExposure>> observeExposuresSince(long startTime);
}
