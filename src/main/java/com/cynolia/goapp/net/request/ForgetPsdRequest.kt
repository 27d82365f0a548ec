/*
 * Resets a password: requestBody goes to NetTool.api.forgetPsd, and the reply is parsed as a
 * LoginResponse.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.LoginResponse
import retrofit2.Call

class ForgetPsdRequest : BaseRequest<ForgetPsdRequest.Param, LoginResponse>() {
    override fun getCall(): Call<LoginResponse> {
        return NetTool.api.forgetPsd(requestBody)
    }

    /**
     * Mobile number and password; both are nullable but have no defaults, so each must be passed.
     */
    data class Param(
        var mobile: String?,
        var password: String?
    )
}
