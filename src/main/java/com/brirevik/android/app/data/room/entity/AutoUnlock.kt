/*
 * Room row for a user's auto-unlock switch on one book; userId and bookSkuId form the composite
 * key, so each pair has at most one row, and new instances start switched on.
 */
package com.brirevik.android.app.data.room.entity

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity

@Keep
@Entity(tableName = "autoUnlock", primaryKeys = ["userId","bookSkuId"])
class AutoUnlock {

    @ColumnInfo(name = "flag")
    var flag = 0

    /**
     * 更新时间
     * */
    @ColumnInfo(name = "updateTime")
    var updateTime: Long = 0L

    /**
     * 用户ID
     */
    @ColumnInfo(name = "userId")
    var userId: String = ""

    /**
     * 书籍ID
     */
    @ColumnInfo(name = "bookSkuId")
    var bookSkuId: String = ""

    /**
     * 自动解锁开关
     */
    @ColumnInfo(name = "lockSwitch")
    var lockSwitch: Boolean = true
}
