/*
 * Builds the order cancel call, passing the nullable orderId string directly to the endpoint with
 * no map wrapping.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.rallanor.BaseResponse
import com.cynolia.goapp.net.NetTool
import retrofit2.Call

class OrderCancelRequest(var orderId: String?): BaseRequest<Any, BaseResponse?>() {

    override fun getCall(): Call<BaseResponse> {
        return NetTool.api.cancelOrder(orderId)
    }

}
