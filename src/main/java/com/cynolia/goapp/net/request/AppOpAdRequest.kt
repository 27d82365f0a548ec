/*
 * Builds the call for NetTool.api.getOPAd, passing the body from getRequestBody, with Param
 * declared as this request's parameter type.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.AppAdResponse

import retrofit2.Call

/**
 * Describe 开屏广告
 */


class AppOpAdRequest : BaseRequest<AppOpAdRequest.Param, AppAdResponse>() {
    override fun getCall(): Call<AppAdResponse> {
        return NetTool.api.getOPAd(getRequestBody())
    }

    /**
     * Both fields are nullable, so the caller may leave either one unset.
     */
    data class Param(
        var adPositionMark: String?,
        var adPort: Int?
    )
}
