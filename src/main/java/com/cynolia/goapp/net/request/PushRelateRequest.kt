/*
 * Updates push-relation data that links a mobile number to a registId, a phone brand and a unique
 * device id. getCall sends getRequestBody() through NetTool.api.updatePushRelateInfo and expects a
 * BaseResponse.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.rallanor.BaseResponse
import com.cynolia.goapp.net.NetTool
import retrofit2.Call

class PushRelateRequest :BaseRequest<PushRelateRequest.Param, BaseResponse>() {
    override fun getCall(): Call<BaseResponse> {
        return NetTool.api.updatePushRelateInfo(getRequestBody())
    }
    data class Param(var mobile:String?,var registId:String?,var mobileBrand:String?,var uniqueDeviceId:String?)
}
