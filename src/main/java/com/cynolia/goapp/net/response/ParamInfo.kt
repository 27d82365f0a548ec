/*
 * Holds SKU parameter key and value string lists, implementing Parcelable by hand.
 */
package com.cynolia.goapp.net.response

import android.os.Parcel
import android.os.Parcelable

data class ParamInfo(
        var skuParameterKey: List<String>?,
        var skuParameterValue: List<String>?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(skuParameterKey)
        parcel.writeStringList(skuParameterValue)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ParamInfo> {
        override fun createFromParcel(parcel: Parcel): ParamInfo {
            // Reads both lists back in the order writeToParcel wrote them, keys first; a null list
            // returns as null.
            return ParamInfo(parcel.createStringArrayList(), parcel.createStringArrayList())
        }

        override fun newArray(size: Int): Array<ParamInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Exposed as a static field, which the Parcelable mechanism requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ParamInfo> = Creator()
    }
}
