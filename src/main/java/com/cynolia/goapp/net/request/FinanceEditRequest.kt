/*
 * Saves edited finance details by forwarding requestBody unchanged to NetTool.api.editFinanceMsg;
 * the reply is a plain BaseResponse.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.rallanor.BaseResponse
import com.cynolia.goapp.net.NetTool
import retrofit2.Call

class FinanceEditRequest :BaseRequest<Any,BaseResponse>(){
    override fun getCall(): Call<BaseResponse> {
        return NetTool.api.editFinanceMsg(requestBody)
    }
}
