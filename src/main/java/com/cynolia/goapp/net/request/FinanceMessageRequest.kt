/*
 * Loads finance details through NetTool.api.getFinanceMsg, which takes no arguments, so the Any
 * parameter type carries no data here.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.FinanceMessageResponse
import retrofit2.Call

class FinanceMessageRequest : BaseRequest<Any, FinanceMessageResponse>() {
    override fun getCall(): Call<FinanceMessageResponse> {
        return NetTool.api.getFinanceMsg()
    }
}
