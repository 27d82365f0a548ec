/*
 * Gets pending-payment information from NetTool.api.getPendingPaymentMsg, a call with no
 * arguments, so nothing from getRequestBody is sent.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.CheckPendPayInfoResponse

import retrofit2.Call

/**
 * Describe 待支付账期信息获取
 */
class CheckPendPayInfoRequest:BaseRequest<Any,CheckPendPayInfoResponse>() {
    override fun getCall(): Call<CheckPendPayInfoResponse> {
        return NetTool.api.getPendingPaymentMsg()
    }
}
