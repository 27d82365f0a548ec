/*
 * Sends the inherited requestBody to NetTool.api.editPsd and reads the reply as a LoginResponse;
 * Param, the declared parameter type, pairs a mobile number with a password.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.LoginResponse
import retrofit2.Call

class EditPsdRequest : BaseRequest<EditPsdRequest.Param, LoginResponse>() {

    override fun getCall(): Call<LoginResponse> {
        return NetTool.api.editPsd(requestBody)
    }

    data class Param(
        var mobile: String?,
        var password: String?
    )
}
