/*
 * Sends goods-search filters as a string map to NetTool.api.getSearchGoodsNum. getCall builds that
 * map with getParam, and getRequestBody() is never used, so the Param type is Any. It mirrors
 * SearchGoodsRequest, except in how couponId is handled.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.SearchGoodNUmResponse
import retrofit2.Call

class SearchGoodNumRequest(
        var keywords: String?,
        var category: String?,
        var attr: String?,
        var brand: String?,
        var pageNo: Int,
        var couponId: Int?) : BaseRequest<Any, SearchGoodNUmResponse>() {


    override fun getCall(): Call<SearchGoodNUmResponse> {
        return NetTool.api.getSearchGoodsNum(getParam())
    }

    /**
     * Null text filters are left out of the map instead of being sent empty. pageNo, pageSize 20
     * and terminalType "app" are added on every call.
     */
    private fun getParam(): HashMap<String, String> {
        var params = HashMap<String, String>()
        with(params) {
            keywords?.let {
                put("keywords", it)
            }
            category?.let {
                put("categoryId", it)
            }
            attr?.let {
                put("attributeValueIds", it)
            }
            brand?.let {
                put("brandIds", it)
            }
            put("pageNo", pageNo.toString())
            put("pageSize", "20")
            put("terminalType", "app")
            // A couponId of 0 is dropped just like null. For example, couponId=0 adds no key,
            // while couponId=5 adds "couponId" -> "5".
            couponId?.let {
                val couponIdValue = it
                if (couponId != 0) put("couponId", couponIdValue.toString())
            }
        }
        return params
    }

}
