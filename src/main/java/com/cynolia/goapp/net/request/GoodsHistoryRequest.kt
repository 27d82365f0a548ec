/*
 * Loads one page of browsing history: getParam builds the query map, and getCall passes it to
 * NetTool.api.getHistory.
 */
package com.cynolia.goapp.net.request

import android.annotation.SuppressLint
import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.GoodsHistoryResponse
import retrofit2.Call

class GoodsHistoryRequest(var pageNo: Int?, var isOnSale: Int?) :
    BaseRequest<Any, GoodsHistoryResponse>() {
    override fun getCall(): Call<GoodsHistoryResponse> {
        return NetTool.api.getHistory(getParam())
    }

    @SuppressLint("RemoveLikeCall")
    private fun getParam(): HashMap<String, String> {
        val map = HashMap<String, String>()
        // A null pageNo becomes the text "null", since toString() on a nullable Int does not
        // throw.
        map["pageNo"] = pageNo.toString()
        map["pageSize"] = "20"
        map["terminalType"] = "app"
        // isOnSale is sent only when it is non-null; for example, 1 adds "1".
        isOnSale?.let {
            map["isOnSale"] = it.toString()
        }
        return map
    }
}
