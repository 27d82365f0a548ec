/*
 * Parcelable holder for one category attachment's id, domain and uri. writeToParcel writes the
 * three strings in that order, and CREATOR reads them back in the same order, so the two must
 * change together. describeContents reports no special contents.
 */
package com.cynolia.goapp.net.response

import android.os.Parcel
import android.os.Parcelable

data class CategoryAttachment(
        var attachmentId:String?,
        var domain:String?,
        var uri:String?
):Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(`out`: Parcel, flags: Int) {
        `out`.writeString(attachmentId)
        `out`.writeString(domain)
        `out`.writeString(uri)
    }
    companion object CREATOR : Parcelable.Creator<CategoryAttachment> {

        /**
         * Each readString result goes straight into a nullable field, so a null that was written
         * comes back as null.
         */
        override fun createFromParcel(parcel: Parcel):CategoryAttachment = CategoryAttachment(
            parcel.readString(),
            parcel.readString(),
            parcel.readString()

        )
        override fun newArray(size: Int): Array<CategoryAttachment?> = arrayOfNulls(size)
    }
}
