/*
 * Holds a goods id, model and attribute string as a Parcelable; its writer and Parcel constructor
 * share one fixed field order.
 */
package com.cynolia.goapp.net.response

import android.os.Parcel
import android.os.Parcelable

class GoodsDetailModelAttr(
        var goodsId: String?,
        var model: String?,
        var attr: String?,
) : Parcelable {
    /**
     * Reads goodsId, model, attr in the order writeToParcel writes them; a mismatch would swap
     * values silently.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(goodsId)
        parcel.writeString(model)
        parcel.writeString(attr)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * GoodsDetailData calls this creator once per modelAttrList element.
     */
    companion object CREATOR : Parcelable.Creator<GoodsDetailModelAttr> {
        override fun createFromParcel(parcel: Parcel): GoodsDetailModelAttr {
            return GoodsDetailModelAttr(parcel)
        }

        override fun newArray(size: Int): Array<GoodsDetailModelAttr?> {
            return arrayOfNulls(size)
        }
    }
}
