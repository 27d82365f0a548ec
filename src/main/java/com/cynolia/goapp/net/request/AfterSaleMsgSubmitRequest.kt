/*
 * Submits after-sale data to submitAfterSaleMsg, sending a mobile-change flag set at construction
 * alongside the body.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.rallanor.BaseResponse
import com.cynolia.goapp.net.NetTool

import retrofit2.Call

class AfterSaleMsgSubmitRequest : BaseRequest<AfterSaleDataBody, BaseResponse> {

    var modifyMobileFlag: String? = null

    constructor(modifyMobileFlag: String?) {
        this.modifyMobileFlag = modifyMobileFlag
    }

    override fun getCall(): Call<BaseResponse> {
        // The flag and the body go as separate named arguments; the body comes from
        // getRequestBody, typed by AfterSaleDataBody.
        return NetTool.api.submitAfterSaleMsg(modifyMobileFlag = modifyMobileFlag, body = getRequestBody())
    }

}
