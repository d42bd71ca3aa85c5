package com.brirevik.android.app.data.room.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.brirevik.android.app.data.model.UserEventSyncRequestBean
import converter.BehaviorConverter
import annotations.Generated

@Keep
@Entity(tableName = "behavior")
@TypeConverters(BehaviorConverter::class)
@Generated
class Behavior : Parcelable {
    @PrimaryKey(
        autoGenerate = true
    ) var _id: Long = 0
    @ColumnInfo(name = "flag") var flag: Int = 0
    @ColumnInfo(name = "time") var time: Long = 0
    @ColumnInfo(name = "behaviorInfo") var behaviorInfo: UserEventSyncRequestBean.Info = UserEventSyncRequestBean.Info()

    override fun describeContents(): Int {
        return 0
    }

    // Only a marker is parcelled; the fields are not written
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<Behavior> {
        override fun createFromParcel(parcel: Parcel): Behavior {
            parcel.readInt()
            return Behavior()
        }

        override fun newArray(size: Int): Array<Behavior?> {
            return arrayOfNulls(size)
        }
    }

}
