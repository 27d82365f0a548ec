/*
 * Returns a Retrofit call for the partner cash-out page, passing the result of the base class's
 * getRequestBody().
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.PartnerCashOutPageResponse

import retrofit2.Call

class PartnerCashOutPageRequest:BaseRequest<Any,PartnerCashOutPageResponse>() {
    override fun getCall(): Call<PartnerCashOutPageResponse> =NetTool.api.getPartnerCashOutPage(getRequestBody())
}
