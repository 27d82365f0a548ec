/*
 * Wraps the invite details list endpoint as a request object whose call sends the requestBody
 * inherited from BaseRequest rather than constructor arguments.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.PartnerInviteDetailsListResponse
import retrofit2.Call

class InviteDetailsListRequest: BaseRequest<Any, PartnerInviteDetailsListResponse?>() {

    //请求接口时的实体类
    data class Param(var pageNum: Int?)

    /**
     * The body is read from the base class when the call is built, so it must be set before
     * getCall runs.
     */
    override fun getCall(): Call<PartnerInviteDetailsListResponse> {
        return NetTool.api.getInviteDetailsList( requestBody)
    }

}
