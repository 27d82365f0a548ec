/*
 * Loads the home list for one category: getParam builds a two-entry query map, which getCall
 * passes to NetTool.api.getHomeList.
 */
package com.cynolia.goapp.net.request

import android.annotation.SuppressLint
import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.HomeCategoryResponse
import retrofit2.Call

class HomeCategoryRequest(var categoryId:String?): BaseRequest<Any,HomeCategoryResponse>() {
    override fun getCall(): Call<HomeCategoryResponse> {
        return NetTool.api.getHomeList(getParam())
    }

    @SuppressLint("RemoveLikeCall")
    private fun getParam(): HashMap<String, String> {
        val map = HashMap<String, String>()
        map["terminalType"] = "3"
        // A null categoryId is sent as an empty string, so the key is always present.
        map["categoryId"] = categoryId ?: ""
        return map
    }
}
