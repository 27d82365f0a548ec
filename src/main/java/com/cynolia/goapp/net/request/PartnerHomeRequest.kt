/*
 * Returns a Retrofit call that loads partner home data, passing the result of getRequestBody().
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.PartnerHomeResponse

import retrofit2.Call

class PartnerHomeRequest: BaseRequest<Any,PartnerHomeResponse>() {
    override fun getCall(): Call<PartnerHomeResponse> =NetTool.api.getPartnerHome(getRequestBody())
}
