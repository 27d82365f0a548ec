/*
 * Fetches account messages; the parameter type is Any and getCall reads no parameters.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.AccountMessageResponse

import retrofit2.Call

class AccountMessageRequest : BaseRequest<Any, AccountMessageResponse>() {

    override fun getCall(): Call<AccountMessageResponse> {
        return NetTool.api.getAccountMsg()
    }

}
