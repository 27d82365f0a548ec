/*
 * Returns a Retrofit receipt call for an order, passing the result of getRequestBody() and typed
 * to a plain BaseResponse.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.rallanor.BaseResponse
import com.cynolia.goapp.net.NetTool

import retrofit2.Call

class OrderReceiveDoneRequest: BaseRequest<OrderReceiveDoneRequest.Param, BaseResponse>() {

    override fun getCall(): Call<BaseResponse> = NetTool.api.receipt(getRequestBody())

    /**
     * The first type argument of BaseRequest, holding the nullable order id.
     */
    data class Param(var orderId :String?)
}
