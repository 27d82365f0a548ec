/*
 * Holds one tracking entry of three nullable strings and moves it through an Android Parcel as
 * three strings in declaration order; ExpressListItem writes and reads these entries inline inside
 * its contentList.
 */
package com.cynolia.goapp.net.response

import android.os.Parcel
import android.os.Parcelable

data class ExpressItem(
        var ftime: String?,
        var time: String?,
        var context: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(ftime)
        out.writeString(time)
        out.writeString(context)
    }

    companion object CREATOR : Parcelable.Creator<ExpressItem> {
        override fun createFromParcel(parcel: Parcel): ExpressItem {
            //必须按照写入顺序读出
            return ExpressItem(parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<ExpressItem?> {
            return arrayOfNulls(size)
        }
    }
}
