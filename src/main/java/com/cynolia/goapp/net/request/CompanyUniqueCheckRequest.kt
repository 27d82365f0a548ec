/*
 * Checks whether a company name is unique by passing companyName straight to
 * NetTool.api.checkUniqueCompanyName, even when it is null.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.CompanyNameUniqueResponse

import retrofit2.Call

class CompanyUniqueCheckRequest(var companyName:String?): BaseRequest<Any,CompanyNameUniqueResponse>() {
    override fun getCall(): Call<CompanyNameUniqueResponse> {
        return NetTool.api.checkUniqueCompanyName(companyName)
    }
}
