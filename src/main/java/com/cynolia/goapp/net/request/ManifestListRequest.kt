/*
 * Builds the manifest list fetch call, which takes no arguments, so every instance produces the
 * same request.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.ManifestListResponse
import retrofit2.Call

class ManifestListRequest : BaseRequest<Any, ManifestListResponse?>(){
    override fun getCall(): Call<ManifestListResponse> {
        return NetTool.api.getManifestList()
    }
}
