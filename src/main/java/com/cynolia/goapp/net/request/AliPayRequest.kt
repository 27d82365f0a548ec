/*
 * Requests payment data for one order from getAliPay, with the order id placed in a one-entry map.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.AliPayResponse

import retrofit2.Call

/**
 * orderId is a var, and getParam reads it on each getCall, so a change made before the call is
 * sent.
 */
class AliPayRequest(var orderId: String?) : BaseRequest<Any, AliPayResponse>() {

    override fun getCall(): Call<AliPayResponse> {
        return NetTool.api.getAliPay(getParam())
    }

    private fun getParam(): HashMap<String, String?> {
        return hashMapOf("orderId" to orderId)
    }

}
