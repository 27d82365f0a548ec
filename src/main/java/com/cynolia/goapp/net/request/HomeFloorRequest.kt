/*
 * Loads home page data by sending a query map to NetTool.api.getHomeData; the map holds only
 * terminalType.
 */
package com.cynolia.goapp.net.request

import android.annotation.SuppressLint
import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.HomeFloorResponse
import retrofit2.Call

class HomeFloorRequest : BaseRequest<Any, HomeFloorResponse>() {
    override fun getCall(): Call<HomeFloorResponse> {
        return NetTool.api.getHomeData(getParam())
    }

    @SuppressLint("RemoveLikeCall")
    private fun getParam(): HashMap<String, String> {
        val map = HashMap<String, String>()
        // The value here is "1", while HomeCategoryRequest sends "3" and GoodsHistoryRequest sends
        // "app".
        map["terminalType"] = "1"
        return map
    }
}
