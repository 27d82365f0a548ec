/*
 * Checks payment for an order by sending getRequestBody to NetTool.api.checkPay, with Param
 * holding a nullable orderId.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.CheckPayResponse

import retrofit2.Call

class CheckPayRequest:BaseRequest<CheckPayRequest.Param, CheckPayResponse>(){


    override fun getCall(): Call<CheckPayResponse> {
        return NetTool.api.checkPay(getRequestBody())
    }

    data class Param(var orderId:String?)
}
