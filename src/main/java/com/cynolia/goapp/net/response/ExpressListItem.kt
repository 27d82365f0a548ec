/*
 * Represents one shipment with its goods lines and tracking entries, flattened to an Android
 * Parcel. Each list goes as a presence flag, a count, then each item's fields written inline by
 * the item's writeToParcel; createFromParcel reads the same sequence and rebuilds the items
 * through the element CREATORs.
 */
package com.cynolia.goapp.net.response

import android.os.Parcel
import android.os.Parcelable

data class ExpressListItem(
        var logisticsName: String?,
        var arrivalStatus: String?,
        var logisticsNo: String?,
        var goodsList: ArrayList<ExpressListGoodsListItem>?,
        var contentList: ArrayList<ExpressItem>?,
        var arrivalStatusMessage: String? = null,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(logisticsName)
        out.writeString(arrivalStatus)
        out.writeString(logisticsNo)
        // A null list writes only 0. A list of two items writes 1, 2, then the fields of both
        // items, with no type name or per-item marker.
        if (goodsList == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(goodsList!!.size)
            for (item in goodsList!!) {
                item.writeToParcel(out, flags)
            }
        }
        if (contentList == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(contentList!!.size)
            for (item in contentList!!) {
                item.writeToParcel(out, flags)
            }
        }
        // This field is written after both lists, so it is read only once both lists are consumed.
        out.writeString(arrivalStatusMessage)
    }

    companion object CREATOR : Parcelable.Creator<ExpressListItem> {
        override fun createFromParcel(parcel: Parcel): ExpressListItem {
            //必须按照写入顺序读出
            return ExpressListItem(
                    logisticsName= parcel.readString(),
                    arrivalStatus= parcel.readString(),
                    logisticsNo= parcel.readString(),
                    goodsList= if (parcel.readInt() == 0) null else {
                        // n sets the list's starting capacity. Zero items gives an empty list,
                        // which stays distinct from null.
                        val n = parcel.readInt()
                        val list = ArrayList<ExpressListGoodsListItem?>(n)
                        for (i in 0 until n) {
                            list.add(ExpressListGoodsListItem.CREATOR.createFromParcel(parcel))
                        }
                        // Every element came from createFromParcel, which returns non-null, so the
                        // list holds no nulls when it is cast to its non-null element type.
                        list as ArrayList<ExpressListGoodsListItem>
                    },
                    contentList= if (parcel.readInt() == 0) null else {
                        val n = parcel.readInt()
                        val list = ArrayList<ExpressItem?>(n)
                        for (i in 0 until n) {
                            list.add(ExpressItem.CREATOR.createFromParcel(parcel))
                        }
                        list as ArrayList<ExpressItem>
                    },
                    arrivalStatusMessage= parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ExpressListItem?> {
            return arrayOfNulls(size)
        }
    }
}
