/*
 * Holds recorded HTTP log rows, read all at once or as a Flow, and deletes a chosen batch by _id.
 */
package com.brirevik.android.app.data.room.dao;

import org.jetbrains.annotations.Nullable;
import androidx.room.Dao;
import androidx.room.Query;

import com.brirevik.android.app.data.room.entity.HttpLogInfo;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

import org.jetbrains.annotations.NotNull;

@Dao
public abstract class HttpLogDao extends BaseDao<HttpLogInfo> {

    /**
     * Returns the number of rows deleted; ids already gone are ignored, and an empty list deletes
     * nothing.
     */
    @Query("DELETE FROM httpLog where _id in (:ids)")
    public abstract int deleteLogsByIds(@NotNull List<Long> ids);

    @Query("SELECT * FROM httpLog")
    public abstract @Nullable List<HttpLogInfo> getAllLogs();

    @Query("SELECT * FROM httpLog")
    public abstract @NotNull Flow<List<HttpLogInfo>> observeAllLogs();

}
