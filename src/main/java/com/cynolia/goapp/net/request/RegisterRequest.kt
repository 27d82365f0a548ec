/*
 * Registers an account from a mobile number, password, company name and contact. getCall passes
 * getRequestBody() to NetTool.api.loginRegister and receives a LoginResponse.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.LoginResponse
import retrofit2.Call

class RegisterRequest : BaseRequest<RegisterRequest.Param, LoginResponse>() {

    data class Param(var mobile:String?,var password:String?,var companyName:String?,var contact:String?)

    override fun getCall(): Call<LoginResponse> {
        return NetTool.api.loginRegister(getRequestBody())
    }
}
