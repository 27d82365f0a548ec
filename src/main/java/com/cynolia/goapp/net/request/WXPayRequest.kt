/*
 * Requests pay data for one order: getParam builds a one-entry map and getCall hands it to
 * getWXPay.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.WXPayResponse

import retrofit2.Call

class WXPayRequest(var orderId: String?) : BaseRequest<Any, WXPayResponse>() {
    override fun getCall(): Call<WXPayResponse> {
        return NetTool.api.getWXPay(getParam())
    }

    /**
     * The map always holds the orderId key; when orderId is null, the value is null and the key is
     * still sent.
     */
    private fun getParam(): HashMap<String, String?> {
        val map = HashMap<String, String?>()
        map["orderId"] = orderId
        return map
    }
}
