/*
 * Stores reading split entities for the current user via ReadingSplitDao. Each save is stamped
 * with currentUserId(), and old rows can be pruned or counted.
 */
package com.brirevik.android.app.data.room.repository

import com.brirevik.android.app.common.util.DisplayUtil
import com.brirevik.android.app.data.room.AppDatabase
import com.brirevik.android.app.data.room.dao.ReadingSplitDao
import com.brirevik.android.app.data.room.entity.ReadingSplitEntity
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ReadingSplitDataSource @Inject constructor(private val dao: ReadingSplitDao) :
    BaseDataSource() {
    companion object {
        val instance by lazy(LazyThreadSafetyMode.NONE) { ReadingSplitDataSource(AppDatabase.getInstance().readingSplitDao()) }
    }

    /**
     * Null input is ignored and nothing is written.
     */
    fun saveReadingSplit(readingSplit: ReadingSplitEntity?) {
        readingSplit?.let {
            readingSplit.userId = currentUserId()
            dao.replace(readingSplit)
        }
    }

    /**
     * 清理当前用户7天前的数据
     */
    fun deleteExpired() {
        // The cutoff is 7 × 24 × 60 × 60 × 1000 = 604,800,000 subtracted from currentTime(). The
        // final 1000L widens the product to Long before subtracting.
        dao.deleteSplitsBefore(currentUserId(), currentTime() - 7 * 24 * 60 * 60 * 1000L)
    }

    /**
     * 当前用户的记录条数
     */
    fun countReadingSplits(): Int {
        // Counts by loading every row, with Int.MAX_VALUE as the limit, and taking the list size.
        // A null result counts as 0.
        return dao.getRecentSplits(currentUserId(), Int.MAX_VALUE, 0L)?.size ?: 0
    }
}
