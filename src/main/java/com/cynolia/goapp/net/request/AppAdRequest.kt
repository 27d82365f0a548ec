/*
 * Fetches an ad for a given position and port, passing getRequestBody() to getAd.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.AppAdResponse

import retrofit2.Call

class AppAdRequest : BaseRequest<AppAdRequest.Param, AppAdResponse>() {

    /**
     * The parameter type of this request; both fields are non-null Int, unlike the nullable
     * parameters of the other requests.
     */
    data class Param(
        var adPosition: Int,
        var adPort: Int
    )

    override fun getCall(): Call<AppAdResponse> {
        return NetTool.api.getAd(getRequestBody())
    }

}
