/*
 * Image location as a domain plus a uri, made Parcelable so it can be written to and read back
 * from a Parcel.
 */
package com.cynolia.goapp.net.response

import android.os.Parcel
import android.os.Parcelable

data class GoodsPic(
    var domain: String?,
    var uri: String?,
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<GoodsPic> {
        override fun createFromParcel(parcel: Parcel): GoodsPic {
            // Reads domain then uri, the same order writeToParcel writes them; changing the order
            // on either side would swap the fields.
            return GoodsPic(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<GoodsPic?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(domain)
        out.writeString(uri)
    }
}
