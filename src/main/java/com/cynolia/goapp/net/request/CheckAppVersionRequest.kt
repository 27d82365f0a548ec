/*
 * Checks the app version through NetTool.api.checkVersion, which is called with no arguments and
 * no request body.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.CheckAppVersionResponse

import retrofit2.Call

class CheckAppVersionRequest:BaseRequest<Any,CheckAppVersionResponse>() {
    override fun getCall(): Call<CheckAppVersionResponse> {
        return NetTool.api.checkVersion()
    }
}
