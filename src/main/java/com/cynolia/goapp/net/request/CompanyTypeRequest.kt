/*
 * Fetches company types via NetTool.api.getCompanyType, which takes no arguments and sends no
 * request body.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.CompanyTypeResponse

import retrofit2.Call

class CompanyTypeRequest:BaseRequest<Any,CompanyTypeResponse>() {
    override fun getCall(): Call<CompanyTypeResponse> {
        return NetTool.api.getCompanyType()
    }
}
