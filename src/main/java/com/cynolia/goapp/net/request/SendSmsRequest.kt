/*
 * Wraps the getSmsCodeV3 endpoint: getCall passes the inherited requestBody and returns the
 * Retrofit Call without running it, and Param holds mobile, smsType and vdid.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.SmsCodeResponse

import retrofit2.Call

class SendSmsRequest : BaseRequest<SendSmsRequest.Param, SmsCodeResponse>() {

    override fun getCall(): Call<SmsCodeResponse> {
        return NetTool.api.getSmsCodeV3(requestBody)
    }

    data class Param(var mobile: String?, var smsType: String?, var vdid: String?)
}
