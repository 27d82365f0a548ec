/*
 * Builds the call that deletes manifest entries, passing the skuIds string unchanged rather than
 * wrapped in a map.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.rallanor.BaseResponse
import com.cynolia.goapp.net.NetTool
import retrofit2.Call

class ManifestDeleteRequest(var skuIds: String?) : BaseRequest<Any, BaseResponse?>(){
    override fun getCall(): Call<BaseResponse> {
        return NetTool.api.delManifest(skuIds)
    }

}
