/*
 * Requests an invoice for an order by passing getRequestBody to NetTool.api.applyForInvoice and
 * reading a plain BaseResponse.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.rallanor.BaseResponse
import com.cynolia.goapp.net.NetTool

import retrofit2.Call

/**
 * Describe 申请开发票接口请求
 */
class ApplyInvoiceRequest:BaseRequest<ApplyInvoiceRequest.Param,BaseResponse>(){
    override fun getCall(): Call<BaseResponse> {
        return NetTool.api.applyForInvoice(getRequestBody())
    }
    /**
     * orderId is nullable, and this class does not check it before the call.
     */
    data class Param(
        var orderId:String?
    )
}
