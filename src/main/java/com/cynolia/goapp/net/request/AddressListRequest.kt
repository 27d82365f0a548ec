/*
 * Fetches the address list with no parameters, typing the reply as AddressListResponse.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.AddressListResponse

import retrofit2.Call

class AddressListRequest : BaseRequest<Any, AddressListResponse>() {

    override fun getCall(): Call<AddressListResponse> {
        return NetTool.api.getAddress()
    }

}
