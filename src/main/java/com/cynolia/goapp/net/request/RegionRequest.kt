/*
 * Fetches region list data for a single region id. The Param type is Any because regionId goes
 * straight into NetTool.api.requestAddressData as an argument rather than through
 * getRequestBody().
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.RegionListResponse
import retrofit2.Call

/**
 * A null regionId is passed on unchanged.
 */
class RegionRequest(var regionId:String?) :BaseRequest<Any, RegionListResponse>() {
    override fun getCall(): Call<RegionListResponse> {
        return NetTool.api.requestAddressData(regionId)
    }
}
