/*
 * Builds the call that fetches offline payment info for an order, sending the orderId inside a map
 * instead of as a plain argument.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.OfflineInfoResponse
import retrofit2.Call

class OfflinePayInfoRequest(var orderId: String?) : BaseRequest<Any, OfflineInfoResponse?>(){
    override fun getCall(): Call<OfflineInfoResponse> {
        return NetTool.api.getOfflineInfo(getParam())
    }

    /**
     * Produces a one-entry map keyed "orderId"; a null orderId is kept as a null value rather than
     * being left out.
     */
    private fun getParam(): HashMap<String, String?>{
        val map = HashMap<String, String?>()
        map.put("orderId",orderId)
        return map
    }
}
