/*
 * Returns a Retrofit call for a page of commissions tied to one trader, passing the result of
 * getRequestBody().
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.PartnerTraderCommissionListResponse

import retrofit2.Call

class PartnerTraderCommissionListRequest:BaseRequest<Any,PartnerTraderCommissionListResponse>(){
    override fun getCall(): Call<PartnerTraderCommissionListResponse> =NetTool.api.getPartnerTraderCommissionList(getRequestBody())

    /**
     * Pairs the trader id with the page number, and both may be null.
     */
    data class Param(var traderId:Int?,var pageNum:Int?)
}
