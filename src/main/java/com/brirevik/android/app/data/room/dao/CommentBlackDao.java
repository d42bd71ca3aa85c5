/*
 * Reads a user's comment blacklist from the commentBlack table, either once as a list or as a Flow
 * that emits again when the table changes, and searches entries by comment and comment author.
 */
package com.brirevik.android.app.data.room.dao;

import org.jetbrains.annotations.Nullable;
import androidx.room.Dao;
import androidx.room.Query;

import com.brirevik.android.app.data.room.entity.CommentBlack;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

import org.jetbrains.annotations.NotNull;

/**
 * getBlacklist and observeBlacklist return only the given user's rows, and a user with no rows
 * gets an empty list.
 */
@Dao
public abstract class CommentBlackDao extends BaseDao<CommentBlack> {

    /**
     * 查询某个用户的黑名单
     */
    @Query("SELECT * FROM commentBlack WHERE userId = :userId")
    public abstract @Nullable List<CommentBlack> getBlacklist(@NotNull String userId);

    /**
     * 订阅变化的查询方法
     */
    @Query("SELECT * FROM commentBlack WHERE userId = :userId")
    public abstract @NotNull
    Flow<List<CommentBlack>> observeBlacklist(@NotNull String userId);

    /**
     * 判断用户是否已经拉黑了 commentUserId
     */
    @Query("SELECT * FROM commentBlack where userId = :userId and commentId = :commentId or commentUserId = :commentUserId")
    public abstract @Nullable List<CommentBlack> findBlacklistedComments(@Nullable String userId,@Nullable  String commentId,@NotNull String commentUserId);
}
