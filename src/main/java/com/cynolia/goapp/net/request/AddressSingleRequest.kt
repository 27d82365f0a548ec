/*
 * Fetches a single address, with the id fixed at construction and placed in a one-entry map.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.AddressSingleResponse

import retrofit2.Call

class AddressSingleRequest(private val addressId: String?) : BaseRequest<Any, AddressSingleResponse>() {

    override fun getCall(): Call<AddressSingleResponse> {
        return NetTool.api.getSingleAddress(getParam())
    }

    private fun getParam(): HashMap<String, String?> {
        // This endpoint's key is addressId, not the accountAddressId used by the delete and
        // set-default requests.
        return hashMapOf("addressId" to addressId)
    }

}
