/*
 * Holds the share settings an h5 page sends, made Parcelable by hand. writeToParcel writes the
 * four strings in constructor order, and createFromParcel reads them back in that same order.
 * Adding or reordering a field means changing both methods together, or values land in the wrong
 * property.
 */
package com.cynolia.goapp.model.share

import android.os.Parcel
import android.os.Parcelable

/*******************************************************
@des 用来接收h5分享设置的详细信息
 */
data class JSShareTopic(
    var shareType: String?,//点击按钮弹出的菜单类型
    var shareImgUrl: String?,//分享图片url
    var shareMsg: String?,//分享内容
    var shareTitle: String? //分享标题
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(shareType)
        parcel.writeString(shareImgUrl)
        parcel.writeString(shareMsg)
        parcel.writeString(shareTitle)
    }

    /**
     * Naming the companion CREATOR makes Kotlin emit the static CREATOR field that Parcelable
     * lookup requires.
     */
    companion object CREATOR : Parcelable.Creator<JSShareTopic> {
        override fun createFromParcel(parcel: Parcel): JSShareTopic {
            return JSShareTopic(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<JSShareTopic?> {
            return arrayOfNulls(size)
        }
    }

}
