/*
 * Room table BookChapterContent holding one nullable JsonInfo text per string primary key Id, so
 * each Id has at most one row.
 */
package com.brirevik.android.app.data.room.entity

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Keep
@Entity(tableName = "BookChapterContent")
class BookChapterEntry {
    @PrimaryKey
    var Id: String = ""

    @ColumnInfo(name = "JsonInfo")
    var JsonInfo: String? = null
}
