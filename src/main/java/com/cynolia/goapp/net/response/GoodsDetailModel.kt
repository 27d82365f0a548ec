/*
 * Holds a model string and its selection value as a Parcelable, writing both strings in a fixed
 * order that the Parcel constructor reads back.
 */
package com.cynolia.goapp.net.response

import android.os.Parcel
import android.os.Parcelable

class GoodsDetailModel(
        var model: String?,
        var modelSelected: String?
) : Parcelable {
    /**
     * Read order must match writeToParcel: model first, then modelSelected.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(model)
        parcel.writeString(modelSelected)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * GoodsDetailData uses this creator to rebuild each modelList element.
     */
    companion object CREATOR : Parcelable.Creator<GoodsDetailModel> {
        override fun createFromParcel(parcel: Parcel): GoodsDetailModel {
            return GoodsDetailModel(parcel)
        }

        override fun newArray(size: Int): Array<GoodsDetailModel?> {
            return arrayOfNulls(size)
        }
    }
}
