/*
 * Builds the manifest update call, whose Param body carries a list of entries, each pairing a list
 * entry id with its checked flag.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.rallanor.BaseResponse
import com.cynolia.goapp.net.NetTool
import retrofit2.Call

class ManifestModifyRequest : BaseRequest<ManifestModifyRequest.Param, BaseResponse?>(){
    data class Param(var usingListInfoList: ArrayList<ManifestModifyBean>?)
    /**
     * One entry of the body; both fields are nullable Ints that stay null until the caller sets
     * them.
     */
    class ManifestModifyBean {
        var usingListId: Int? = null
        var isChecked: Int? = null
    }
    override fun getCall(): Call<BaseResponse> {
        return NetTool.api.modifyManifest(requestBody)
    }

}
