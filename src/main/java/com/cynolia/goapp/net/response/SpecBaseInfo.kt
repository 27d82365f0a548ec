/*
 * Holds the skuBaseInfoKey and skuBaseInfoValue string lists and makes them Parcelable. Both are
 * written and read back in the same order, key list first.
 */
package com.cynolia.goapp.net.response

import android.os.Parcel
import android.os.Parcelable

data class SpecBaseInfo(
    var skuBaseInfoKey:List<String>?,
    var skuBaseInfoValue:List<String>?
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeStringList records a null list with a marker, so createStringArrayList later
        // restores null instead of an empty list.
        parcel.writeStringList(skuBaseInfoKey)
        parcel.writeStringList(skuBaseInfoValue)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SpecBaseInfo> {
        override fun createFromParcel(parcel: Parcel): SpecBaseInfo {
            // Rebuilds both lists as ArrayList instances in write order. Changing the order in
            // only one method would swap the key and value lists.
            return SpecBaseInfo(
                parcel.createStringArrayList(),
                parcel.createStringArrayList()
            )
        }

        /**
         * Returns an array of the requested size filled with nulls, as Parcelable.Creator expects
         * when a typed array is unmarshalled.
         */
        override fun newArray(size: Int): Array<SpecBaseInfo?> {
            return arrayOfNulls(size)
        }
    }
}
