/*
 * Describes one goods line in a shipment as nullable strings and flattens it to an Android Parcel.
 * The CREATOR reads the eight fields back by named arguments in the order writeToParcel emits
 * them, and ExpressListItem calls both methods directly for each goodsList entry.
 */
package com.cynolia.goapp.net.response

import android.os.Parcel
import android.os.Parcelable

data class ExpressListGoodsListItem(
        var goodsId: String?,
        var goodsPicUri: String?,
        var goodsName: String?,
        var goodsNum: String?,
        var goodsPicDomain: String?,
        var goodsUnitName: String?,
        var goodsModel: String?,
        var goodsPrice: String?,
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // writeString keeps null, so any field may come back null. Adding, removing or reordering
        // a field here without the same change in createFromParcel shifts every later read.
        out.writeString(goodsId)
        out.writeString(goodsPicUri)
        out.writeString(goodsName)
        out.writeString(goodsNum)
        out.writeString(goodsPicDomain)
        out.writeString(goodsUnitName)
        out.writeString(goodsModel)
        out.writeString(goodsPrice)
    }

    companion object CREATOR : Parcelable.Creator<ExpressListGoodsListItem> {
        override fun createFromParcel(parcel: Parcel): ExpressListGoodsListItem {
            //必须按照写入顺序读出
            return ExpressListGoodsListItem(
                    goodsId= parcel.readString(),
                    goodsPicUri= parcel.readString(),
                    goodsName= parcel.readString(),
                    goodsNum= parcel.readString(),
                    goodsPicDomain= parcel.readString(),
                    goodsUnitName= parcel.readString(),
                    goodsModel= parcel.readString(),
                    goodsPrice= parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ExpressListGoodsListItem?> {
            return arrayOfNulls(size)
        }
    }
}
