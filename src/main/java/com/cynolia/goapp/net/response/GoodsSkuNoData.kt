/*
 * Wraps one SKU id so it can be written to and read back from a Parcel.
 */
package com.cynolia.goapp.net.response

import android.os.Parcel
import android.os.Parcelable

data class GoodsSkuNoData(var skuId: String) : Parcelable {
    companion object CREATOR : Parcelable.Creator<GoodsSkuNoData> {
        override fun createFromParcel(parcel: Parcel): GoodsSkuNoData {
            // The !! throws if the parcel holds a null string, because skuId is non-null.
            return GoodsSkuNoData(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<GoodsSkuNoData?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(skuId)
    }
}
