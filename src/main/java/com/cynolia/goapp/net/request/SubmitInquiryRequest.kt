/*
 * Posts an inquiry through submitInquiryRequest and expects a plain BaseResponse. Its Param is
 * Parcelable, so it can travel between Android components in a Bundle or Intent. The parcel
 * constructor and writeToParcel must keep the same field order for that to work.
 */
package com.cynolia.goapp.net.request

import android.os.Parcel
import android.os.Parcelable

import com.rallanor.BaseRequest
import com.rallanor.BaseResponse
import com.cynolia.goapp.net.NetTool

import retrofit2.Call

/*
 * 提交询价信息
 * */
class SubmitInquiryRequest : BaseRequest<SubmitInquiryRequest.Param, BaseResponse>() {
    override fun getCall(): Call<BaseResponse> {
        return NetTool.api.submitInquiryRequest(requestBody)
    }

    data class Param(
        var skuNo: String? = null, var skuName: String? = null,
        var contentType: String? = null, var fromType: String? = null,
        var queryPlace: String? = null, var mobile: String? = null,
        var companyName: String? = null) : Parcelable {
        /**
         * Reads the seven strings in exactly the order writeToParcel writes them; adding, removing
         * or reordering a field means changing both places, or values land in the wrong
         * properties.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(skuNo)
            parcel.writeString(skuName)
            parcel.writeString(contentType)
            parcel.writeString(fromType)
            parcel.writeString(queryPlace)
            parcel.writeString(mobile)
            parcel.writeString(companyName)
        }

        /**
         * Zero means the parcel carries no file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Named CREATOR because Android looks up a static field of that name to rebuild Parcelable
         * objects; createFromParcel just delegates to the parcel constructor.
         */
        companion object CREATOR : Parcelable.Creator<Param> {
            override fun createFromParcel(parcel: Parcel): Param {
                return Param(parcel)
            }

            /**
             * Returns an array of the requested size with every slot null, for the framework to
             * fill.
             */
            override fun newArray(size: Int): Array<Param?> {
                return arrayOfNulls(size)
            }
        }
    }
}
