/*
 * Fetches after-sale information for one order, passing the stored orderId to getAfterSaleMsg.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.AfterSaleMsgResponse

import retrofit2.Call

class AfterSaleMsgRequest : BaseRequest<Any, AfterSaleMsgResponse> {

    var orderId: String? = null

    constructor(orderId: String?) {
        this.orderId = orderId
    }

    override fun getCall(): Call<AfterSaleMsgResponse> {
        // The named argument binds orderId to the API method's matching parameter, whatever its
        // position.
        return NetTool.api.getAfterSaleMsg(orderId = orderId)
    }

}
