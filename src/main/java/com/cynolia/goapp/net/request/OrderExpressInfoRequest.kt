/*
 * Returns a Retrofit call for an order's express info, passing the result of getRequestBody() and
 * the fixed "v2" argument.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.OrderExpressInfoResponse

import retrofit2.Call

class OrderExpressInfoRequest :BaseRequest<OrderExpressInfoRequest.Param, OrderExpressInfoResponse>(){
    override fun getCall(): Call<OrderExpressInfoResponse> = NetTool.api.getExpress(getRequestBody(),"v2")
    /**
     * The first type argument of BaseRequest, holding the nullable order id.
     */
    data class Param(var orderId:String?)
}
