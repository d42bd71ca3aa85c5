/*
 * Stores and reads HTTP log records through HttpLogDao. Inserts are launched on an IO coroutine
 * and log their url first. Deletes by id list, the full read and the Flow of all logs go straight
 * to the DAO from the caller.
 */
package com.brirevik.android.app.data.room.repository

import com.brirevik.android.app.data.room.AppDatabase
import com.brirevik.android.app.data.room.dao.HttpLogDao
import com.brirevik.android.app.data.room.entity.HttpLogInfo
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import logging.Logger

@Singleton
class HttpLogInfoDataSource @Inject constructor(private val dao: HttpLogDao) {

    companion object {
        val instance : HttpLogInfoDataSource by lazy(LazyThreadSafetyMode.NONE) { createInstance() }
        // The name most callers use for the instance.
        @JvmName("obtainInstance")
        fun getInstance(): HttpLogInfoDataSource = instance
        private fun createInstance(): HttpLogInfoDataSource {
            return HttpLogInfoDataSource(AppDatabase.getInstance().httpLogDao())
        }
    }

    fun deleteByKeys(keys: List<Long>) {
        dao.deleteLogsByIds(keys)
    }

    fun insertHttpLogInfo(httpLogInfo: HttpLogInfo) {
        // Each call starts a new untracked scope, so the method returns at once, and a read that
        // follows may not yet see the row.
        CoroutineScope(Dispatchers.IO).launch {
            Logger.log("HttpLogInfoDataSource insert url: ${httpLogInfo.url}")
            dao.insert(httpLogInfo)
        }
    }

    fun getAllHttpLogInfos(): List<HttpLogInfo>? = dao.getAllLogs()

    fun observeHttpLogInfos(): Flow<List<HttpLogInfo>> = dao.observeAllLogs()
}
