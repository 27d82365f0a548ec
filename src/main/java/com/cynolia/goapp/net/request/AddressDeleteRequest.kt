/*
 * Deletes one address by sending its id to deleteAddress in a one-entry map that is built on each
 * getCall.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.rallanor.BaseResponse
import com.cynolia.goapp.net.NetTool

import retrofit2.Call

class AddressDeleteRequest : BaseRequest<Any, BaseResponse> {

    var addressId: String? = null

    /**
     * There is only a secondary constructor, so BaseRequest's no-argument constructor runs
     * implicitly.
     */
    constructor(addressId: String?) {
        this.addressId = addressId
    }

    override fun getCall(): Call<BaseResponse> {
        return NetTool.api.deleteAddress(getParam())
    }

    private fun getParam(): HashMap<String, String?> {
        // The key is accountAddressId; a null id goes into the map as a null value.
        return hashMapOf("accountAddressId" to addressId)
    }

}
