/*
 * Looks up cached book detail entries, either all at once or one by SKU.
 */
package com.brirevik.android.app.data.room.dao;

import org.jetbrains.annotations.Nullable;
import androidx.room.Dao;
import androidx.room.Query;

import com.brirevik.android.app.data.room.entity.BookDetailEntry;

import java.util.List;

import org.jetbrains.annotations.NotNull;

@Dao
public abstract class BookDetailDao extends BaseDao<BookDetailEntry> {

    @Query("SELECT * FROM BookDetail")
    public abstract @Nullable List<BookDetailEntry> getAllDetails();

    /**
     * The SKU is matched against the Id column of BookDetail, and a missing entry returns null.
     */
    @Query("SELECT * FROM BookDetail where Id = :skuId")
    public abstract @Nullable BookDetailEntry getDetailBySkuId(@NotNull String skuId);


}
