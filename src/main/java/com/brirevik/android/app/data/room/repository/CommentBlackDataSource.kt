/*
 * Keeps the current device's comment blacklist in Room and mirrors it in an in-memory map for
 * lookups. The map is filled once at construction from queryCommentBlacks and is replaced
 * wholesale by updateCache; containsCommentBlack answers from that map alone. Writes go to the
 * DAO: insertCommentBlack stamps userId with deviceId on an IO coroutine, and clearAll deletes the
 * device's rows, then empties the map.
 */
package com.brirevik.android.app.data.room.repository

import com.brirevik.android.app.data.room.AppDatabase
import com.brirevik.android.app.data.room.dao.CommentBlackDao
import com.brirevik.android.app.data.room.entity.CommentBlack
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

@Singleton
class CommentBlackDataSource @Inject constructor(private val dao: CommentBlackDao) : SystemInfoProvider() {

    // 键为 commentId；commentId 为 "-1" 时改用 commentUserId
    var commentBlackCache: MutableMap<String?, CommentBlack> = mutableMapOf()

    init {
        // 初始化时加载全部数据到映射表
        commentBlackCache = (queryCommentBlacks() ?: ArrayList()).associateBy {
            if (it.commentId != "-1") it.commentId else it.commentUserId
        }.toMutableMap()
    }

    companion object {
        /**
         * Built once under a lock on first access. This instance is
         * also separate from the injected one.
         */
        val instance : CommentBlackDataSource by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { createInstance() }
        // The name most callers use for the instance.
        @JvmName("obtainInstance")
        fun getInstance(): CommentBlackDataSource = instance
        private fun createInstance(): CommentBlackDataSource {
            return CommentBlackDataSource(AppDatabase.getInstance().commentBlackDao())
        }
    }

    fun insertCommentBlack(commentBlack: CommentBlack) {
        // Runs fire-and-forget in a fresh scope, so the caller returns before the row is saved,
        // and the cache is not updated here.
        CoroutineScope(Dispatchers.IO).launch {
            commentBlack.userId = deviceId
            dao.insertOrUpdate(commentBlack)
        }
    }

    /**
     * 根据 commentId & commentUserId 判断是否被屏蔽
     */
    fun queryCommentBlacks(commentId: String? = null, commentUserId: String? = null): List<CommentBlack>? {
        // The targeted lookup needs both ids; if either is null, the device's whole blacklist
        // comes back, which is what the init block relies on.
        return if (commentId != null && commentUserId != null) {
            dao.findBlacklistedComments(commentId, commentUserId, deviceId)
        } else {
            dao.getBlacklist(deviceId)
        }
    }

    fun observeCommentBlacks(): Flow<List<CommentBlack>> = dao.observeBlacklist(deviceId)

    fun getCommentBlackFlow(): Flow<List<CommentBlack>> = observeCommentBlacks()

    /**
     * 更新缓存中的评论屏蔽数据
     */
    fun updateCache(data: List<CommentBlack>?) {
        commentBlackCache.clear()
        val newData = data?.associateBy {
            if (it.commentId != "-1") it.commentId else it.commentUserId
        } ?: emptyMap()
        commentBlackCache.putAll(newData)
    }

    /**
     * 判断某个评论是否被屏蔽
     */
    fun containsCommentBlack(commentId: String?, commentUserId: String?): Boolean {
        return commentBlackCache.containsKey(commentId) || commentBlackCache.containsKey(commentUserId)
    }

    /**
     * 清除当前用户的全部评论屏蔽数据（数据库与缓存）
     */
    fun clearAll() {
        dao.getBlacklist(deviceId)?.takeIf { it.isNotEmpty() }?.let { dao.deleteAll(it) }
        updateCache(null)
    }
}
