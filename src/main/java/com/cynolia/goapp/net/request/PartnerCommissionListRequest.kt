/*
 * Returns a Retrofit call for a page of partner commissions, passing the result of
 * getRequestBody().
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.PartnerCommissionListResponse

import retrofit2.Call

class PartnerCommissionListRequest:BaseRequest<Any,PartnerCommissionListResponse>() {
    override fun getCall(): Call<PartnerCommissionListResponse> = NetTool.api.getPartnerCommissionList(getRequestBody())

    /**
     * Holds the nullable page number.
     */
    data class Param(var pageNum:Int?)
}
