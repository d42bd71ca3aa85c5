package com.brirevik.android.app.data.room.entity

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Keep
@Entity(tableName = "chapterExposure")
class ChapterExposure {
    @PrimaryKey(autoGenerate = true)
    var _id: Long = 0//数据流水标识

    @ColumnInfo(name = "bookId")
    var bookId: String = ""

    @ColumnInfo(name = "bookSkuId")
    var bookSkuId: String = ""

    @ColumnInfo(name = "chapterNum")
    var chapterNum: Int = 0

    @ColumnInfo(name = "chapterPrice")
    var chapterPrice: Double = 0.0

    @ColumnInfo(name = "time")
    var time: Long = 0L //触发时间

    @ColumnInfo(name = "flag")
    var flag: Int = 0

    /**
     * Lists every stored column.
     */
    override fun toString(): String {
        return "ChapterExposure(_id=$_id, bookId='$bookId', bookSkuId='$bookSkuId', chapterNum=$chapterNum, chapterPrice=$chapterPrice, time=$time, flag=$flag)"
    }


}
