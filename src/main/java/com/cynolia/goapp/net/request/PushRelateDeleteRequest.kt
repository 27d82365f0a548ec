/*
 * Deletes the push-relation data for a mobile number and a unique device id. getCall hands
 * getRequestBody() to NetTool.api.deletePushRelateInfo and reads only a BaseResponse.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.rallanor.BaseResponse
import com.cynolia.goapp.net.NetTool
import retrofit2.Call

class PushRelateDeleteRequest :BaseRequest<PushRelateDeleteRequest.Param, BaseResponse>() {
    override fun getCall(): Call<BaseResponse> {
        return NetTool.api.deletePushRelateInfo(getRequestBody())
    }
    data class Param(var mobile:String?,var uniqueDeviceId:String?)
}
