/*
 * Sends a new address to addAddress with the body from getRequestBody; the reply is a plain
 * BaseResponse.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.rallanor.BaseResponse
import com.cynolia.goapp.net.NetTool

import retrofit2.Call

class AddressAddRequest : BaseRequest<Any, BaseResponse>() {

    override fun getCall(): Call<BaseResponse> {
        return NetTool.api.addAddress(getRequestBody())
    }

}
