/*
 * Stores resolved IP address strings per hostname through the DAO, with lookups by one hostname or
 * for all rows. saveDnsCache reads any existing row first, so a repeat save for a hostname updates
 * that row's addresses and timestamp rather than building a new entity. Both cases end in
 * insertOrUpdate.
 */
package com.brirevik.android.app.data.room.repository

import com.brirevik.android.app.data.room.AppDatabase
import com.brirevik.android.app.data.room.dao.DnsCacheDao
import com.brirevik.android.app.data.room.entity.DnsCache
import javax.inject.Inject
import javax.inject.Singleton

/**
 * DNS缓存数据源
 */
@Singleton
class DnsCacheRepository @Inject constructor(private val dao: DnsCacheDao
) : SystemInfoProvider() {

    /**
     * 清除所有DNS缓存记录
     */
    fun clearAll() {
        dao.clearAll()
    }

    /**
     * 获取所有DNS缓存记录
     * 
     * @return 所有DNS缓存记录的列表，如果不存在则返回null
     */
    fun getAllDnsCache(): List<DnsCache>? {
        return dao.getAll()
    }

    /**
     * 获取指定主机名的DNS缓存记录
     * 
     * @param hostName 主机名
     * @return DNS缓存记录，如果不存在则返回null
     */
    fun getDnsCache(hostName: String): DnsCache? {
        return dao.findByHostname(hostName)
    }

    /**
     * 保存DNS缓存记录
     * 
     * @param hostName 主机名
     * @param ipAddresses 解析出的IP地址字符串
     * @param time 解析时间戳
     */
    fun saveDnsCache(hostName: String, ipAddresses: String, time: Long) {
        // The caller's time is stored unchanged. If the same host is saved twice, the second call
        // changes the fields of the entity fetched here.
        var hostInfo = getDnsCache(hostName)
        if (hostInfo != null) {
            hostInfo.ipAddresses = ipAddresses
            hostInfo.timestamp = time
        } else {
            hostInfo = DnsCache()
            hostInfo.hostname = hostName
            hostInfo.ipAddresses = ipAddresses
            hostInfo.timestamp = time
        }
        dao.insertOrUpdate(hostInfo)
    }

    companion object {
        /**
         * Built directly from AppDatabase's DAO with no locking, apart from any injected instance.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.NONE) {
            DnsCacheRepository(AppDatabase.getInstance().dnsCacheDao())
        }

        fun getInstance(): DnsCacheRepository {
            return instanceLazy.value
        }
    }
}
