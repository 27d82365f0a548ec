/*
 * Builds the call that adds SKUs to the manifest, sending the skuIds string inside a map instead
 * of as a plain argument.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.rallanor.BaseResponse
import com.cynolia.goapp.net.NetTool
import retrofit2.Call

class ManifestAddRequest(var skuIds: String?) : BaseRequest<Any, BaseResponse?>(){
    override fun getCall(): Call<BaseResponse> {
        return NetTool.api.addManifest(getParam())
    }
    /**
     * Builds a one-entry map keyed "skuIds"; a null skuIds is still put, as a null value.
     */
    private fun getParam(): HashMap<String, String?>{
        val map = HashMap<String, String?>()
        map.put("skuIds",skuIds)
        return map
    }
}
