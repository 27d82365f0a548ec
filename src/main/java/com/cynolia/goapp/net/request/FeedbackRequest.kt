/*
 * Submits feedback by passing requestBody to NetTool.api.feedback and reading the reply as a plain
 * BaseResponse.
 */
package com.cynolia.goapp.net.request

import android.os.Parcel
import android.os.Parcelable
import com.rallanor.BaseRequest
import com.rallanor.BaseResponse
import com.cynolia.goapp.net.NetTool
import kotlinx.parcelize.Parcelize
import retrofit2.Call

class FeedbackRequest : BaseRequest<FeedbackRequest.Param, BaseResponse>() {
    /**
     * Parcelable form data; all three fields default to null, so Param() with no arguments is
     * valid.
     */
    @Parcelize
    data class Param(
        var type: String? = null,
        var suggest: String? = null,
        var mobile: String? = null
    ) : Parcelable

    override fun getCall(): Call<BaseResponse> {
        return NetTool.api.feedback(requestBody)
    }
}
