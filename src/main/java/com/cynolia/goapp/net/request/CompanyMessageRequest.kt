/*
 * Fetches company information through NetTool.api.getCompanyMsg, always passing the fixed string
 * "app" and no request body.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.CompanyMessageResponse

import retrofit2.Call

class CompanyMessageRequest:BaseRequest<Any,CompanyMessageResponse>() {
    override fun getCall(): Call<CompanyMessageResponse> {
        return NetTool.api.getCompanyMsg("app")
    }
}
