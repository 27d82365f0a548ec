/*
 * Sends the inherited requestBody to NetTool.api.downloadQualificationForMobile, expecting a plain
 * BaseResponse; the nested Param pairs an order id with an emailUrl.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.rallanor.BaseResponse
import com.cynolia.goapp.net.NetTool
import retrofit2.Call

class DownloadQualificationForMobileRequest : BaseRequest<Any, BaseResponse>() {

    override fun getCall(): Call<BaseResponse> {
        return NetTool.api.downloadQualificationForMobile(requestBody)
    }

    data class Param(
        var orderId: String?, // 订单id
        var emailUrl: String?
    )
}
