/*
 * Loads the commission task list by sending getRequestBody to NetTool.api.getCommissionTaskList
 * and reading a PartnerCommissionTaskListResponse.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.PartnerCommissionTaskListResponse

import retrofit2.Call

class CommissionTaskListRequest:BaseRequest<Any,PartnerCommissionTaskListResponse>(){
    override fun getCall(): Call<PartnerCommissionTaskListResponse> {
        return NetTool.api.getCommissionTaskList(getRequestBody())
    }
}
