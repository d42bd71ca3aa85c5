package com.brirevik.android.app.data.room.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.brirevik.android.app.data.room.entity.AutoUnlock;

import kotlinx.coroutines.flow.Flow;

import org.jetbrains.annotations.NotNull;

import annotation.Nullable2;

@Dao
public abstract class AutoUnlockDao extends BaseDao<AutoUnlock> {

    /**
     * Returns null when no row matches. A null userId or bookSkuId never matches, because "= NULL"
     * is never true in SQL.
     */
    @Query("SELECT * FROM autoUnlock where userId = :userId and bookSkuId = :bookSkuId")
    public abstract @Nullable2
    AutoUnlock getAutoUnlock(@Nullable2 String userId, @Nullable2 String bookSkuId);

    // 订阅变化的查询方法
    @Query("SELECT * FROM autoUnlock where userId = :userId and bookSkuId = :bookSkuId")
    public abstract @NotNull
    Flow<AutoUnlock> observeAutoUnlock(@Nullable2 String userId, @Nullable2 String bookSkuId);
}
