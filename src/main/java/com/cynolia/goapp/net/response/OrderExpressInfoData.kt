/*
 * Carries an order's package count and express entries, and writes them to a Parcel so they can
 * pass between Android components. writeToParcel writes packageNum, then a presence flag, then the
 * list size and each item. Creator.createFromParcel must read back in exactly that order, and it
 * hands each item to ExpressListItem.CREATOR.
 */
package com.cynolia.goapp.net.response

import android.os.Parcel
import android.os.Parcelable

data class OrderExpressInfoData(
    var packageNum: String?,
    var expressList: ArrayList<ExpressListItem>?
):Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(packageNum)
        // 1 表示列表存在，0 表示列表为 null
        expressList?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { item ->
                item.writeToParcel(parcel, flags)
            }
        } ?: parcel.writeInt(0)
    }

    class Creator : Parcelable.Creator<OrderExpressInfoData> {
        override fun createFromParcel(parcel: Parcel): OrderExpressInfoData {
            val packageNum = parcel.readString()
            // A 0 flag restores null rather than an empty list, so null and empty stay distinct:
            // an empty list writes 1 and then a size of 0.
            val expressList = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                ArrayList<ExpressListItem>(size).apply {
                    repeat(size){
                        add(ExpressListItem.CREATOR.createFromParcel(parcel))
                    }
                }
            }
            return OrderExpressInfoData(packageNum, expressList)
        }

        override fun newArray(size: Int): Array<OrderExpressInfoData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderExpressInfoData> = Creator()
    }

}
