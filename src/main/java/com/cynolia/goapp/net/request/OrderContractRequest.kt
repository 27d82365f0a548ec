/*
 * Builds the call that fetches an order's contract, keyed by order number rather than by order id,
 * and sends it wrapped in a map.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.OrderContractResponse
import retrofit2.Call

class OrderContractRequest(var orderNo: String?) : BaseRequest<Any, OrderContractResponse?>(){
    override fun getCall(): Call<OrderContractResponse> {
        return NetTool.api.getOrderContract(getParam())
    }
    /**
     * Produces a one-entry map keyed "orderNo"; a null orderNo is still put, as a null value.
     */
    private fun getParam(): HashMap<String, String?>{
        val map = HashMap<String, String?>()
        map.put("orderNo",orderNo)
        return map
    }
}
