/*
 * Qualification item that can be passed through an Android Parcel. writeToParcel and the CREATOR's
 * createFromParcel must handle fields in the same order: groupCode, typeSort, the four strings,
 * then isNewType. Each nullable Int or Boolean is written as a presence flag (0 for null, 1
 * otherwise) followed by its value. Strings are written directly.
 */
package com.cynolia.goapp.net.response

import android.os.Parcel
import android.os.Parcelable

class HonorItemBean(
    var groupCode: Int?,
    var typeSort: Int?,
    var remark: String?,
    var thumbnailsUrl: String?,
    var documentViewUri: String?,
    var documentDownUri: String?,
    var isNewType: Boolean?
) : Parcelable {

    /**
     * Zero means the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val groupCode = this.groupCode
        // Example: groupCode 5 and typeSort null write the ints 1, 5, 0.
        if (groupCode == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(groupCode)
        }
        val typeSort = this.typeSort
        if (typeSort == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(typeSort)
        }
        parcel.writeString(remark)
        parcel.writeString(thumbnailsUrl)
        parcel.writeString(documentViewUri)
        parcel.writeString(documentDownUri)
        if (isNewType == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            // After its flag, true is written as 1 and false as 0.
            parcel.writeInt(if (isNewType!!) {
                1
            }else{
                0
            })
        }
    }

    companion object CREATOR : Parcelable.Creator<HonorItemBean> {
        override fun createFromParcel(parcel: Parcel): HonorItemBean {
            return HonorItemBean(
                if (parcel.readInt() == 0) {
                    null
                }else{
                    parcel.readInt()
                },
                if (parcel.readInt() == 0) {
                    null
                }else{
                    parcel.readInt()
                },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) {
                    null
                }else{
                    // Any nonzero stored value reads back as true.
                    parcel.readInt() != 0
                }
            )
        }

        override fun newArray(size: Int): Array<HonorItemBean?> {
            return arrayOfNulls(size)
        }
    }
}
