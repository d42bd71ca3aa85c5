/*
 * Keeps one cached IP-address string per hostname in a Room table behind DnsCacheDao, with upsert,
 * lookup, listing and clearing. Instances come either from injection or from the lazily built
 * companion instance that takes its DAO from AppDatabase.
 */
package com.brirevik.android.app.data.room.repository

import com.brirevik.android.app.data.room.AppDatabase
import com.brirevik.android.app.data.room.dao.DnsCacheDao
import com.brirevik.android.app.data.room.entity.DnsCache
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DnsCacheSource @Inject constructor(private val dao: DnsCacheDao) :
    BaseDataSource() {
    companion object {
        val instance by lazy(LazyThreadSafetyMode.NONE) {
            DnsCacheSource(AppDatabase.getInstance().dnsCacheDao())
        }
    }

    fun cacheAddresses(hostName: String, ipAddresses: String, timestamp: Long) {
        // An existing row is updated in place so that replace overwrites it rather than adding a
        // second row for the same hostname. With no match, a new entity is filled in instead.
        dao.replace(getCacheByHostname(hostName)?.apply {
            this.ipAddresses = ipAddresses
            this.timestamp = timestamp
        } ?: DnsCache().apply {
            this.hostname = hostName
            this.ipAddresses = ipAddresses
            this.timestamp = timestamp
        })
    }

    /**
     * Returns null when the hostname has no cached row.
     */
    fun getCacheByHostname(hostName: String): DnsCache? {
        return dao.findByHostname(hostName)
    }

    fun getAllCaches(): List<DnsCache>? {
        return dao.getAll()
    }

    fun clearCache() {
        dao.clearAll()
    }
}
