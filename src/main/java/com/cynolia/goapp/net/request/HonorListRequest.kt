/*
 * Fetches the honor list through NetTool.api.getHonorList with no arguments, typed as
 * HonorInfoResponse.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.HonorInfoResponse
import retrofit2.Call

class HonorListRequest : BaseRequest<Any, HonorInfoResponse>() {
    override fun getCall(): Call<HonorInfoResponse> {
        return NetTool.api.getHonorList()
    }
}
