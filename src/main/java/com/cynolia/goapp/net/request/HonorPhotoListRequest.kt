/*
 * Builds the Retrofit call that fetches the honor photo list, passing the nullable document string
 * straight to the API method.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.HonorPhotoResponse
import retrofit2.Call

class HonorPhotoListRequest(var document: String?) : BaseRequest<Any, HonorPhotoResponse?>(){
    override fun getCall(): Call<HonorPhotoResponse> {
        return NetTool.api.getHonorPhotoList(document)
    }

}
