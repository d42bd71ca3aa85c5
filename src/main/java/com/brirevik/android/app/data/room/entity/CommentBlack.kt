package com.brirevik.android.app.data.room.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Keep
@Entity(tableName = "commentBlack")
class CommentBlack : Parcelable {
    @PrimaryKey(autoGenerate = true)
    var _id: Long = 0

    @ColumnInfo(name = "userId")
    var userId: String = ""

    @ColumnInfo(name = "flag")
    var flag: Int = 0

    @ColumnInfo(name = "time")
    var time: Long = 0

    @ColumnInfo(name = "commentId")
    var commentId: String? = "-1"

    @ColumnInfo(name = "commentUserId")
    var commentUserId: String? = "-1"

    override fun describeContents(): Int = 0

    // 只写入占位标记，字段不参与序列化
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CommentBlack> {
            override fun createFromParcel(parcel: Parcel): CommentBlack = CommentBlack().apply {
                // Consumes the single int written by writeToParcel so the parcel position stays
                // aligned; the returned object keeps its default field values.
                parcel.readInt()
            }
            override fun newArray(size: Int): Array<CommentBlack?> = arrayOfNulls(size)
        }
    }
}
