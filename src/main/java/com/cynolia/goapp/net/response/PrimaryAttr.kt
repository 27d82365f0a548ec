/*
 * Makes two attribute strings and an int flag Parcelable, writing and reading them by hand in one
 * fixed order.
 */
package com.cynolia.goapp.net.response

import android.os.Parcel
import android.os.Parcelable

data class PrimaryAttr(
    var baseAttributeValueIds: String,
    var baseAttributeValues: String,
    var exsitFlag: Int
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match createFromParcel, because swapping these lines would assign the
     * values to the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(baseAttributeValueIds)
        parcel.writeString(baseAttributeValues)
        parcel.writeInt(exsitFlag)
    }

    class Creator : Parcelable.Creator<PrimaryAttr> {
        override fun createFromParcel(parcel: Parcel): PrimaryAttr {
            return PrimaryAttr(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<PrimaryAttr?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PrimaryAttr> = Creator()
    }
}
