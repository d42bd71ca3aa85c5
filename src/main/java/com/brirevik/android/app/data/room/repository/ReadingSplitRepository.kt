/*
 * Stores reading split rows keyed to getDeviceId(), which is written as userId on save and used as
 * the filter for counting and deleting. Cleanup removes that user's rows older than seven days,
 * measured from AppUtils2.currentTimeMillis(), and cleanExpired only runs that cleanup.
 */
package com.brirevik.android.app.data.room.repository

import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.data.room.AppDatabase
import com.brirevik.android.app.data.room.dao.ReadingSplitDao
import com.brirevik.android.app.data.room.entity.ReadingSplitEntity
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * 阅读分段数据源
 */
@Singleton
class ReadingSplitRepository @Inject constructor(private val dao: ReadingSplitDao) : SystemInfoProvider() {

    /**
     * 清理旧的阅读分段数据
     * 
     * 删除当前用户7天之前的阅读分段数据
     */
    fun clearOldReadingSplits() {
        // The cutoff is now minus 604,800,000 ms, and only rows for the current device id are
        // deleted.
        dao.deleteSplitsBefore(getDeviceId(), AppUtils2.currentTimeMillis() - TimeUnit.DAYS.toMillis(7))
    }

    /**
     * 查询当前用户的阅读分段统计值
     */
    fun cleanExpired() = clearOldReadingSplits()

    fun countReadingSplits(): Int {
        // Counts the returned list; a null result counts as 0.
        return dao.getRecentSplits(getDeviceId(), Int.MAX_VALUE, 0L)?.size ?: 0
    }

    /**
     * 保存阅读分段数据
     * 
     * @param split 阅读分段数据
     */
    fun saveReadingSplit(split: ReadingSplitEntity?) {
        // A null split is ignored. Otherwise, userId is overwritten on the caller's object before
        // the write, so the caller sees the change.
        if (split != null) {
            split.userId = getDeviceId()
            dao.insertOrUpdate(split)
        }
    }

    companion object {
        private val instanceLazy = lazy(LazyThreadSafetyMode.NONE) {
            ReadingSplitRepository(AppDatabase.getInstance().readingSplitDao())
        }

        fun getInstance(): ReadingSplitRepository {
            return instanceLazy.value
        }
    }
}
