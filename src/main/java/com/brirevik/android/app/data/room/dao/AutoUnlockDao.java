/*
 * Reads the auto-unlock row keyed by a user and a book SKU, either once or as a Flow that Room
 * re-runs whenever the autoUnlock table changes.
 */
package com.brirevik.android.app.data.room.dao;

import org.jetbrains.annotations.Nullable;
import androidx.room.Dao;
import androidx.room.Query;

import com.brirevik.android.app.data.room.entity.AutoUnlock;

import kotlinx.coroutines.flow.Flow;

import org.jetbrains.annotations.NotNull;

@Dao
public abstract class AutoUnlockDao extends BaseDao<AutoUnlock> {

    /**
     * A null argument matches no row, since SQL equality with NULL is never true, so the method
     * then returns null.
     */
    @Query("SELECT * FROM autoUnlock where userId = :userId and bookSkuId = :bookSkuId")
    public abstract @Nullable
    AutoUnlock getAutoUnlock(@Nullable String userId, @Nullable String bookSkuId);

    // 订阅变化的查询方法
    @Query("SELECT * FROM autoUnlock where userId = :userId and bookSkuId = :bookSkuId")
    public abstract @NotNull
    Flow<AutoUnlock> observeAutoUnlock(@Nullable String userId, @Nullable String bookSkuId);
}
