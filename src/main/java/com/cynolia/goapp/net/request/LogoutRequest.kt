/*
 * Builds the logout call from the body held by BaseRequest; the call is only created here and is
 * not executed.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.LogoutResponse
import retrofit2.Call

class LogoutRequest: BaseRequest<Any, LogoutResponse?>() {


    override fun getCall(): Call<LogoutResponse> {
        return NetTool.api.logout(requestBody)
    }

}
