/*
 * Tracks offline download tasks by book SKU. A task is inserted, its progress and state are
 * updated in place as the download proceeds, and it is read back alone, as the active set, or in
 * full. Unlike the other DAOs here it is an interface with its own insert.
 */
package com.brirevik.android.app.data.room.dao;

import org.jetbrains.annotations.Nullable;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import download.DownloadTaskEntity;

@Dao
public interface OfflineDownloadTaskDao {

    /**
     * On a key conflict the old row is deleted and the new one inserted, so none of the old row's
     * fields survive.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertTask(@NotNull DownloadTaskEntity task);

    @Query("DELETE FROM offline_download_task WHERE bookSkuId = :bookSkuId")
    void deleteTask(@NotNull String bookSkuId);

    /**
     * Both update methods touch only the given SKU and stamp updateTime; if that SKU has no task,
     * nothing changes.
     */
    @Query("UPDATE offline_download_task SET downloadedCount = :downloadedCount, updateTime = :updateTime WHERE bookSkuId = :bookSkuId")
    void updateProgress(
            @NotNull String bookSkuId,
            int downloadedCount,
            long updateTime
    );

    @Query("UPDATE offline_download_task SET state = :state, updateTime = :updateTime WHERE bookSkuId = :bookSkuId")
    void updateState(
            @NotNull String bookSkuId,
            int state,
            long updateTime
    );

    @Query("SELECT * FROM offline_download_task WHERE bookSkuId = :bookSkuId")
    @Nullable DownloadTaskEntity getTaskBySku(@NotNull String bookSkuId);

    /**
     * States 0, 1, 2 and 5 count as active and come newest createTime first, while
     * deleteFinishedTasks removes only states 3 and 4.
     */
    @Query("SELECT * FROM offline_download_task WHERE state IN (0, 1, 2, 5) ORDER BY createTime DESC")
    @NotNull
    List<DownloadTaskEntity> getActiveTasks();


    @Query("SELECT * FROM offline_download_task ORDER BY createTime DESC")
    @NotNull
    List<DownloadTaskEntity> getAllTasks();

    @Query("DELETE FROM offline_download_task WHERE state IN (3, 4)")
    void deleteFinishedTasks();

}
