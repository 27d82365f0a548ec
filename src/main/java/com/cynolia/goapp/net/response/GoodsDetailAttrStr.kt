/*
 * Parcels three nullable attribute strings. writeToParcel writes them in declaration order, and
 * the secondary constructor, which CREATOR calls, reads them back in that order.
 */
package com.cynolia.goapp.net.response

import android.os.Parcel
import android.os.Parcelable

class GoodsDetailAttrStr(
    var attrStr: String?,
    var attrStrSelect: String?,
    var attrStrSelected: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * A null string round-trips as null. Reordering these writes without reordering the
     * constructor's reads would swap the values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(attrStr)
        parcel.writeString(attrStrSelect)
        parcel.writeString(attrStrSelected)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GoodsDetailAttrStr> {
        override fun createFromParcel(parcel: Parcel): GoodsDetailAttrStr {
            return GoodsDetailAttrStr(parcel)
        }

        override fun newArray(size: Int): Array<GoodsDetailAttrStr?> {
            return arrayOfNulls(size)
        }
    }
}
