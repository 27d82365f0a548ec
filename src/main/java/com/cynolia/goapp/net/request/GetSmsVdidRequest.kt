/*
 * Calls NetTool.api.getSmsVdid with no arguments and types the reply as GetSmsVdidResponse.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.GetSmsVdidResponse
import retrofit2.Call

class GetSmsVdidRequest : BaseRequest<Any, GetSmsVdidResponse>() {
    override fun getCall(): Call<GetSmsVdidResponse> {
        return NetTool.api.getSmsVdid()
    }
}
