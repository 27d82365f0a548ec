/*
 * Requests data from NetTool.api.getSecKillData, which takes no arguments, and types the reply as
 * FlushSaleResponse.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.FlushSaleResponse
import retrofit2.Call

class FlushSaleRequest : BaseRequest<Any, FlushSaleResponse>() {
    override fun getCall(): Call<FlushSaleResponse> {
        return NetTool.api.getSecKillData()
    }


}
