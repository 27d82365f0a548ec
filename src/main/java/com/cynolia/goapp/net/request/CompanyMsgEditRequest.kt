/*
 * Submits edited company information by sending getRequestBody to NetTool.api.editCompanyMsg and
 * reading the reply as CompanyInfoSubmitResponse.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.CompanyInfoSubmitResponse

import retrofit2.Call

class CompanyMsgEditRequest:BaseRequest<Any,CompanyInfoSubmitResponse>() {
    override  fun getCall(): Call<CompanyInfoSubmitResponse> {
        return NetTool.api.editCompanyMsg(getRequestBody())
    }
}
