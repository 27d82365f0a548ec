/*
 * Sends edited address data to editAddress with the body from getRequestBody, and the reply is a
 * plain BaseResponse.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.rallanor.BaseResponse
import com.cynolia.goapp.net.NetTool

import retrofit2.Call

class AddressEditRequest : BaseRequest<Any, BaseResponse>() {

    override fun getCall(): Call<BaseResponse> {
        return NetTool.api.editAddress(getRequestBody())
    }

}
