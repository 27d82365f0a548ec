/*
 * Builds the password login call, which sends the Param body held by BaseRequest together with the
 * pageFrom value fixed at construction.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.LoginResponse
import retrofit2.Call

class LoginPsdRequest(val pageFrom: String?): BaseRequest<LoginPsdRequest.Param, LoginResponse?>() {

    //请求接口时的实体类
    data class Param(var mobile: String?, var password: String?, var isCheckImgCode: String?, var imgCode: String?)

    /**
     * pageFrom goes to the endpoint as a separate argument next to the body.
     */
    override fun getCall(): Call<LoginResponse> {
        return NetTool.api.psdLogin( requestBody ,pageFrom)
    }

}
