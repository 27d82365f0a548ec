/*
 * Fetches account info with no parameters, typing the reply as AccountInfoResponse.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.AccountInfoResponse

import retrofit2.Call

class AccountInfoRequest : BaseRequest<Any, AccountInfoResponse>() {

    override fun getCall(): Call<AccountInfoResponse> {
        return NetTool.api.getAccountInfo()
    }
}
