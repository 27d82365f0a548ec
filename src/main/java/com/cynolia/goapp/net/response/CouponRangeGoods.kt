/*
 * Carries one goods entry with an optional range flag and flattens it to an Android Parcel; the
 * CREATOR reads the fields back in the exact order that writeToParcel wrote them.
 */
package com.cynolia.goapp.net.response

import android.os.Parcel
import android.os.Parcelable

class CouponRangeGoods(
    var skuNo: String? = null,
    var goodsName: String? = null,
    var imageUrl: String? = null,
    var rangeFlag: Boolean? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(skuNo)
        out.writeString(goodsName)
        out.writeString(imageUrl)
        // A null flag writes a single 0. Otherwise writeInt(1) runs while the argument is
        // evaluated, and then the outer call writes 1 or 0. So false becomes 1, 0, which reads
        // back as present, then false.
        out.writeInt(if (rangeFlag == null) 0 else {
            out.writeInt(1)
            if (rangeFlag!!) 1 else 0
        })
    }

    companion object CREATOR : Parcelable.Creator<CouponRangeGoods> {
        override fun createFromParcel(parcel: Parcel): CouponRangeGoods {
            //必须按照写入顺序读出
            return CouponRangeGoods(
                skuNo= parcel.readString(),
                goodsName= parcel.readString(),
                imageUrl= parcel.readString(),
                rangeFlag= if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<CouponRangeGoods?> {
            return arrayOfNulls(size)
        }
    }
}
