/*
 * Marks one address as the default by sending its id to defaultAddress in a one-entry map.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.rallanor.BaseResponse
import com.cynolia.goapp.net.NetTool

import retrofit2.Call

class AddressSetDefaultRequest : BaseRequest<Any, BaseResponse> {

    var addressId: String? = null

    constructor(addressId: String?) {
        this.addressId = addressId
    }

    override fun getCall(): Call<BaseResponse> {
        return NetTool.api.defaultAddress(getParam())
    }

    private fun getParam(): HashMap<String, String?> {
        // Same key as in the delete request; a null id is sent as a null value.
        return hashMapOf("accountAddressId" to addressId)
    }

}
