/*
 * Goods share data made Parcelable by hand. The four strings are written and read in constructor
 * order: name, picUrl, shareUrl, title. Every field defaults to null, so ShareGoodsData() is
 * valid, and null strings survive the parcel round trip as null.
 */
package com.cynolia.goapp.model.share

import android.os.Parcel
import android.os.Parcelable

data class ShareGoodsData(
    var name: String? = null,
    var picUrl: String? = null,
    var shareUrl: String? = null,
    var title: String? = null
) : Parcelable {
    /**
     * Must read fields in exactly the order writeToParcel writes them.
     */
    companion object CREATOR : Parcelable.Creator<ShareGoodsData> {
        override fun createFromParcel(parcel: Parcel): ShareGoodsData {
            return ShareGoodsData(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<ShareGoodsData?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(picUrl)
        parcel.writeString(shareUrl)
        parcel.writeString(title)
    }

}
