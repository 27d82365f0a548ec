/*
 * Asks the server whether a company name is already registered, sending the base class's
 * requestBody through NetTool.api.checkCompanyName.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.CheckCompanyNameResponse
import retrofit2.Call

/**
 * description: 验证公司名称是否被注册
 */
class CompanyNameCheckRequest : BaseRequest<CompanyNameCheckRequest.Param, CheckCompanyNameResponse>() {
    override fun getCall(): Call<CheckCompanyNameResponse?> {
        return NetTool.api.checkCompanyName(requestBody)
    }

    /**
     * Request parameter; companyName is nullable.
     */
    data class Param(var companyName: String?)
}
