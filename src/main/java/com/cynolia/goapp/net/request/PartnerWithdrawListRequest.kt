/*
 * Returns a Retrofit call for a page of partner withdrawals, passing the result of
 * getRequestBody().
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.PartnerWithdrawListResponse

import retrofit2.Call

class PartnerWithdrawListRequest:BaseRequest<Any,PartnerWithdrawListResponse>() {
    override fun getCall(): Call<PartnerWithdrawListResponse> =NetTool.api.getPartnerWithdrawList(getRequestBody())
    /**
     * Holds the nullable page number.
     */
    data class Param(var pageNum:Int?)
}
