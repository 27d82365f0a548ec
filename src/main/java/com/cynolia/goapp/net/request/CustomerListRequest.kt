/*
 * Requests the customer list by passing the inherited requestBody to NetTool.api.getCustomerList;
 * the nested Param pairs a type with a page number.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.PartnerCustomerListResponse
import retrofit2.Call

class CustomerListRequest : BaseRequest<Any, PartnerCustomerListResponse>() {

    override fun getCall(): Call<PartnerCustomerListResponse> {
        return NetTool.api.getCustomerList(requestBody)
    }

    data class Param(
        var type: Int?,
        var pageNum: Int?
    )
}
