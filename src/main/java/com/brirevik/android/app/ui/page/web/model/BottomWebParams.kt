/*
 * Carries the options for a bottom web page as a Parcelable so they can travel in a Bundle or
 * Intent. The url goes through the constructor, and the other options are mutable body properties.
 * writeToParcel and CREATOR must handle the six values in the same order, or a read shifts every
 * later field.
 */
package com.brirevik.android.app.ui.page.web.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class BottomWebParams(
    var url: String?
) : Parcelable {
    var heightRatio: Float = 0f
    var title: String = ""
    var enableExpand: Boolean = true
    var hasCloseButton: Boolean = true
    var bookId: String = ""

    override fun describeContents(): Int {
        return 0
    }

    // The constructor property and the body properties are written to the parcel
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.url)
        parcel.writeFloat(this.heightRatio)
        parcel.writeString(this.title)
        // Booleans travel as one byte, 1 or 0, and createFromParcel treats any nonzero byte as
        // true.
        parcel.writeByte(if (this.enableExpand) 1 else 0)
        parcel.writeByte(if (this.hasCloseButton) 1 else 0)
        parcel.writeString(this.bookId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BottomWebParams> = object : Parcelable.Creator<BottomWebParams> {
            override fun createFromParcel(parcel: Parcel): BottomWebParams {
                // A parceled copy gets back url and the body properties in the written order.
                return BottomWebParams(parcel.readString()).apply {
                    heightRatio = parcel.readFloat()
                    title = parcel.readString() ?: ""
                    enableExpand = parcel.readByte() != 0.toByte()
                    hasCloseButton = parcel.readByte() != 0.toByte()
                    bookId = parcel.readString() ?: ""
                }
            }

            override fun newArray(size: Int): Array<BottomWebParams?> {
                return arrayOfNulls(size)
            }
        }
    }
}
