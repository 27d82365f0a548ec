/*
 * Parcels a certificate's three nullable strings, firstDomain, firstUri and name, in that fixed
 * order. The secondary constructor, reached through CREATOR, reads them back in the same sequence,
 * so the writer and reader must be edited together.
 */
package com.cynolia.goapp.net.response

import android.os.Parcel
import android.os.Parcelable

class GoodsDetailCertificate(
    var firstDomain: String?,
    var firstUri: String?,
    var name: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(firstDomain)
        parcel.writeString(firstUri)
        parcel.writeString(name)
    }

    /**
     * Only strings are written, so no special contents such as file descriptors are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GoodsDetailCertificate> {
        override fun createFromParcel(parcel: Parcel): GoodsDetailCertificate {
            return GoodsDetailCertificate(parcel)
        }

        override fun newArray(size: Int): Array<GoodsDetailCertificate?> {
            return arrayOfNulls(size)
        }
    }
}
