/*
 * Checks an SMS code through checkVerifyCode, sending the inherited requestBody plus the
 * constructor's pageFrom as a separate argument, and expects a LoginResponse.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.LoginResponse

import retrofit2.Call

class VerifySmsCodeRequest(private val pageFrom: String?) : BaseRequest<VerifySmsCodeRequest.Param, LoginResponse>() {

    override fun getCall(): Call<LoginResponse> {
        return NetTool.api.checkVerifyCode(requestBody, pageFrom)
    }

    /**
     * isCheckImgCode is an Int, not a String like the other fields.
     */
    data class Param(
        var mobile: String?, var smsType: String?, var isCheckImgCode: Int?,
        var smsCode: String?, var imgCode: String?
    )
}
