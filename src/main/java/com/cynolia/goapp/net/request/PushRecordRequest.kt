/*
 * Sends a push record that carries a single nullable state value. getCall passes getRequestBody()
 * to NetTool.api.pushRecord and gets back a plain BaseResponse.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.rallanor.BaseResponse
import com.cynolia.goapp.net.NetTool
import retrofit2.Call

class PushRecordRequest :BaseRequest<PushRecordRequest.Param, BaseResponse>() {
    override fun getCall(): Call<BaseResponse> {
        return NetTool.api.pushRecord(getRequestBody())
    }
    data class Param(var state:Int?)
}
