/*
 * Checks download qualification by sending getRequestBody to
 * NetTool.api.checkDownloadQualification and reading a plain BaseResponse; the base class takes
 * Any as its parameter type.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.rallanor.BaseResponse
import com.cynolia.goapp.net.NetTool

import retrofit2.Call

/**
 * Describe 下载资质检查
 */
class CheckDownloadQualificationRequest:BaseRequest<Any,BaseResponse>() {
    override fun getCall(): Call<BaseResponse> {
        return NetTool.api.checkDownloadQualification(getRequestBody())
    }
    data class Param(
        var orderId:String?
    )
}
