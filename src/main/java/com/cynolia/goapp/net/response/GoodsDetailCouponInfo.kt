/*
 * Carries a goods coupon summary through a Parcel. writeToParcel writes the description and a
 * flagged optional count, then the two NewCouponItem lists, each as a presence flag, a size and
 * the items' own parcel data. The parcel constructor used by CREATOR reads those pieces back in
 * the same order. Both lists share one encoding, so the receivable list must stay before the
 * received list on both sides or the two would be swapped.
 */
package com.cynolia.goapp.net.response

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

/**
 * Both lists default to null when omitted. A null list survives a round trip as a single 0 flag
 * rather than becoming an empty list.
 */
class GoodsDetailCouponInfo(
    var skuCouponDesc: String?,
    var couponCount: Int?,
    var canReceiveCouponList: ArrayList<NewCouponItem>? = null,
    var receivedCouponList: ArrayList<NewCouponItem>? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        readOptionalInt(parcel),
        readCoupons(parcel),
        readCoupons(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(skuCouponDesc)
        writeOptionalInt(parcel, couponCount)
        writeCoupons(parcel, canReceiveCouponList, flags)
        writeCoupons(parcel, receivedCouponList, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GoodsDetailCouponInfo> {
        override fun createFromParcel(parcel: Parcel): GoodsDetailCouponInfo {
            return GoodsDetailCouponInfo(parcel)
        }

        override fun newArray(size: Int): Array<GoodsDetailCouponInfo?> {
            return arrayOfNulls(size)
        }

        // Nullable values are stored as a presence flag (0 = null, 1 = present) followed by the value
        private fun readOptionalInt(parcel: Parcel): Int? {
            return if (parcel.readInt() == 0) null else parcel.readInt()
        }

        /**
         * A 1 flag with size 0 yields an empty list, which is distinct from the null produced by a
         * 0 flag.
         */
        private fun readCoupons(parcel: Parcel): ArrayList<NewCouponItem>? {
            if (parcel.readInt() == 0) {
                return null
            }
            val size = parcel.readInt()
            val list = ArrayList<NewCouponItem>(size)
            var i = 0
            while (i != size) {
                // Each NewCouponItem reads its own fields from the shared parcel, so items come
                // back in written order.
                list.add(NewCouponItem.CREATOR.createFromParcel(parcel))
                i++
            }
            return list
        }

        private fun writeOptionalInt(parcel: Parcel, value: Int?) {
            if (value == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(value)
            }
        }

        /**
         * For two coupons this writes 1, 2 and then each item's fields. flags reaches every item
         * unchanged.
         */
        private fun writeCoupons(parcel: Parcel, items: ArrayList<NewCouponItem>?, flags: Int) {
            if (items == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(items.size)
                for (item in items) {
                    item.writeToParcel(parcel, flags)
                }
            }
        }
    }
}
