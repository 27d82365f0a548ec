/*
 * Edits pending-payment details: getCall forwards the inherited requestBody to
 * NetTool.api.editPendingPaymentMsg and expects a plain BaseResponse.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.rallanor.BaseResponse
import com.cynolia.goapp.net.NetTool
import retrofit2.Call

class EditPendPayInfoRequest : BaseRequest<Any, BaseResponse>() {
    override fun getCall(): Call<BaseResponse> {
        return NetTool.api.editPendingPaymentMsg(requestBody)
    }
}
