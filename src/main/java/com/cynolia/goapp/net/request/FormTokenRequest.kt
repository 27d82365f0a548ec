/*
 * Requests a form token from NetTool.api.getFormToken with no arguments; the result arrives as
 * FormTokenResponse.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.FormTokenResponse
import retrofit2.Call

class FormTokenRequest : BaseRequest<Any, FormTokenResponse>() {
    override fun getCall(): Call<FormTokenResponse> {
        return NetTool.api.getFormToken()
    }
}
