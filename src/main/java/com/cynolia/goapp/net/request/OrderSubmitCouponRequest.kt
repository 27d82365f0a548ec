/*
 * Returns a Retrofit call for the coupon list of an order submission, using
 * ConfirmOrderRequest.Param as its parameter type.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.OrderSubmitCouponResponse

import retrofit2.Call

class OrderSubmitCouponRequest :BaseRequest<ConfirmOrderRequest.Param, OrderSubmitCouponResponse>(){

    override fun getCall(): Call<OrderSubmitCouponResponse> = NetTool.api.getOrderSubmitCouponList(getRequestBody())
}
