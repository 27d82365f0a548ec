/*
 * Returns a Retrofit call for a partner cash-out, passing the result of getRequestBody().
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.PartnerCashOutResponse

import retrofit2.Call

class PartnerCashOutRequest :BaseRequest<Any,PartnerCashOutResponse>() {
    override fun getCall(): Call<PartnerCashOutResponse> =NetTool.api.getPartnerCashOut(getRequestBody())
    /**
     * Holds the amount as a nullable string.
     */
    data class Param(var money:String?)
}
