package com.brirevik.android.app.ui.page.web.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class BottomWebParams(
    var url: String?
) : Parcelable {
    /**
     * These body properties are outside the data class constructor, so equals, hashCode, copy and
     * toString ignore them.
     */
    var heightRatio: Float = 0f
    var title: String = ""
    var enableExpand: Boolean = true
    var hasCloseButton: Boolean = true
    var bookId: String = ""

    override fun describeContents(): Int {
        return 0
    }

    // Only the constructor property is written to the parcel
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.url)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BottomWebParams> = object : Parcelable.Creator<BottomWebParams> {
            override fun createFromParcel(parcel: Parcel): BottomWebParams {
                // A parceled copy gets back only url; heightRatio 0, empty title and bookId, and
                // true flags return to their defaults.
                return BottomWebParams(parcel.readString())
            }

            override fun newArray(size: Int): Array<BottomWebParams?> {
                return arrayOfNulls(size)
            }
        }
    }
}
