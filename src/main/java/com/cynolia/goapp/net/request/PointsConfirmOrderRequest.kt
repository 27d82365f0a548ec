/*
 * Returns a Retrofit call that confirms a points order, passing the result of getRequestBody() and
 * typed by the nested Param.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.PointsConfirmOrderResponse

import retrofit2.Call

class PointsConfirmOrderRequest :BaseRequest<PointsConfirmOrderRequest.Param, PointsConfirmOrderResponse>(){
    override fun getCall(): Call<PointsConfirmOrderResponse> = NetTool.api.getPointsOrderConfirm(getRequestBody())
    /**
     * Identifies the goods by a nullable string number.
     */
    data class Param(var goodsNo:String?)
}
