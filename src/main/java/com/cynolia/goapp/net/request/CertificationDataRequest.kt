/*
 * Fetches certification data by sending getRequestBody to NetTool.api.getCertificationData; the
 * parameter type is Any, so no Param is declared.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.CertificationDataResponse

import retrofit2.Call

class CertificationDataRequest:BaseRequest<Any,CertificationDataResponse>() {
    override fun getCall(): Call<CertificationDataResponse> {
        return NetTool.api.getCertificationData(getRequestBody())
    }
}
