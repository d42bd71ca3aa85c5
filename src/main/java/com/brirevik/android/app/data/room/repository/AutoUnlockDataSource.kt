/*
 * Reads, observes and toggles the device-wide auto-unlock setting, stored as the AutoUnlock row
 * keyed by deviceId and the bookSkuId GLOBAL_BOOK_SKU_ID. Every getter and alias funnels into
 * getGlobalUnlock or observeGlobalUnlock, so callers reach the same row by any name.
 * toggleGlobalLock reads that row, flips it or creates it, and writes it back through
 * insertOrUpdate.
 */
package com.brirevik.android.app.data.room.repository

import com.brirevik.android.app.data.room.AppDatabase
import com.brirevik.android.app.data.room.dao.AutoUnlockDao
import com.brirevik.android.app.data.room.entity.AutoUnlock
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

/**
 * Repository 抽象数据访问
 */
@Singleton
class AutoUnlockDataSource @Inject constructor(private val dao: AutoUnlockDao) : SystemInfoProvider() {

    companion object {
        val instance : AutoUnlockDataSource by lazy(LazyThreadSafetyMode.NONE) { createInstance() }
        // The name most callers use for the instance.
        @JvmName("obtainInstance")
        fun getInstance(): AutoUnlockDataSource = instance
        private fun createInstance(): AutoUnlockDataSource {
            return AutoUnlockDataSource(AppDatabase.getInstance().autoUnlockDao())
        }
        const val GLOBAL_BOOK_SKU_ID = "global_book"
    }

    fun getGlobalUnlock(): AutoUnlock? = dao.getAutoUnlock(deviceId, GLOBAL_BOOK_SKU_ID)

    fun observeGlobalUnlock(): Flow<AutoUnlock> = dao.observeAutoUnlock(deviceId, GLOBAL_BOOK_SKU_ID)

    // The names the reader and the audio unlock dialog use for the global setting.
    @get:JvmName("globalUnlockValue")
    val globalUnlock: AutoUnlock?
        get() = getGlobalUnlock()

    fun getAutoUnlock(): AutoUnlock? = getGlobalUnlock()

    fun flowAutoUnlock(): Flow<AutoUnlock> = observeGlobalUnlock()

    /**
     * Example: with no row yet, the first call saves lockSwitch false and the second flips it to
     * true; every save stamps updateTime with timestamp.
     */
    fun toggleGlobalLock() {
        val globalUnlock = getGlobalUnlock()
        val autoUnlock: AutoUnlock = globalUnlock?.apply {
            lockSwitch = !lockSwitch
            updateTime = timestamp
        } ?: run {
            AutoUnlock().apply {
                lockSwitch = false
                userId = deviceId
                bookSkuId= GLOBAL_BOOK_SKU_ID
                updateTime = timestamp
            }
        }
        dao.insertOrUpdate(autoUnlock)
    }
}
