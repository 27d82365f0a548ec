/*
 * Holds three nullable strings for a goods entry and implements Parcelable, so instances can be
 * passed through Android Parcels by writing and reading the fields in one fixed order.
 */
package com.cynolia.goapp.net.response

import android.os.Parcel
import android.os.Parcelable

class CouponDisableGoods(var skuNo: String? = null, var skuName: String? = null, var imgUrl: String? = null) : Parcelable{

    override fun describeContents(): Int {
      return 0
    }

    /**
     * The write order skuNo, skuName, imgUrl must match the read order in createFromParcel, or the
     * values land in the wrong fields.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(skuNo)
        out.writeString(skuName)
        out.writeString(imgUrl)
    }

    companion object CREATOR : Parcelable.Creator<CouponDisableGoods>{

        override fun createFromParcel(source: Parcel): CouponDisableGoods {
           return CouponDisableGoods(source.readString(),source.readString(),source.readString())
        }

        override fun newArray(size: Int): Array<CouponDisableGoods?> {
           return arrayOfNulls<CouponDisableGoods>(size)
        }
    }

}
