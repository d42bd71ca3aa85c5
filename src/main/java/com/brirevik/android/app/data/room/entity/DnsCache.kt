/*
 * Room entity in table dnsCache with one row per hostname, its primary key; the addresses are kept
 * as one ipAddresses string plus a timestamp and flag.
 */
package com.brirevik.android.app.data.room.entity

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity

@Keep
@Entity(tableName = "dnsCache", primaryKeys = ["hostname"])
class DnsCache {

    @ColumnInfo(name = "hostname")
    var hostname: String = ""

    @ColumnInfo(name = "ipAddresses")
    var ipAddresses: String = ""

    @ColumnInfo(name = "timestamp")
    var timestamp: Long = 0

    @ColumnInfo(name = "flag")
    var flag: Int = 0
}
