/*
 * Parcelable photo item with a sort position and a view URI. createFromParcel reads a presence
 * flag, then typeSort if the flag is set, then the string, matching what writeToParcel writes.
 */
package com.cynolia.goapp.net.response

import android.os.Parcel
import android.os.Parcelable

data class HonorPhotoItemBean(
    var typeSort: Int?,
    var documentViewUri: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val typeSort = this.typeSort
        // For a non-null typeSort the else branch writes flag 1 before the outer call writes the
        // value, so 3 goes out as 1, 3. A null typeSort writes only 0.
        parcel.writeInt(if (typeSort == null) {
            0
        }else{
            parcel.writeInt(1)
            typeSort
        })
        parcel.writeString(documentViewUri)
    }

    companion object CREATOR : Parcelable.Creator<HonorPhotoItemBean> {
        override fun createFromParcel(parcel: Parcel): HonorPhotoItemBean {
            return HonorPhotoItemBean(
                if (parcel.readInt() == 0) {
                    null
                }else{
                    parcel.readInt()
                },
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<HonorPhotoItemBean?> {
            return arrayOfNulls(size)
        }
    }
}
