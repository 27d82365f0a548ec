/*
 * Asks the server to send a verification code, passing the phone number as a one-entry map instead
 * of using getRequestBody.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.CaptchaCodeResponse

import retrofit2.Call

/**
 * Describe 获取验证码
 */


class CaptchaCodeRequest(var phone:String?):BaseRequest<Any, CaptchaCodeResponse>() {

    override fun getCall(): Call<CaptchaCodeResponse> {
        return NetTool.api.getCaptchaCode(getParam())
    }

    /**
     * The map always holds the single key "mobile", and a null phone is stored as a null value
     * rather than dropped.
     */
    private fun getParam(): HashMap<String, String?>{
        return hashMapOf(Pair( "mobile",phone))
    }
}
