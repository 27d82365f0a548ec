/*
 * Returns a Retrofit call from NetTool.api that fetches one order's details by its nullable id,
 * always passing "app" and "v2".
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.OrderDetailResponse

import retrofit2.Call

class OrderDetailRequest(orderId :String?):BaseRequest<Any,OrderDetailResponse>() {
    /**
     * Mutable, so the id can change before getCall runs.
     */
    var orderId = orderId
    override fun getCall(): Call<OrderDetailResponse> = NetTool.api.getOrderDetails(orderId,"app","v2")
}
