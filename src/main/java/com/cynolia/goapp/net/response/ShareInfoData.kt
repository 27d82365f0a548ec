/*
 * Carries share details (name, picture URL, share URL and title) and makes them Parcelable so they
 * can pass between Android components. The parcel is read back by position, so writeToParcel and
 * createFromParcel must keep the same field order.
 */
package com.cynolia.goapp.net.response

import android.os.Parcel
import android.os.Parcelable

data class ShareInfoData(
    var name: String? = null,
    var picUrl: String? = null,
    var shareUrl: String? = null,
    var title: String? = null
) : Parcelable {
    /**
     * Writes the four strings in constructor order. writeString accepts null, so unset fields come
     * back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(picUrl)
        parcel.writeString(shareUrl)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ShareInfoData> {
        /**
         * Reads the strings in write order and passes them by position, so swapping two reads
         * would swap those fields.
         */
        override fun createFromParcel(parcel: Parcel): ShareInfoData {
            return ShareInfoData(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ShareInfoData?> {
            return arrayOfNulls(size)
        }
    }
}
