/*
 * Sends goods-search filters as a string map to NetTool.api.searchGoods to get a
 * GoodsListResponse. getCall builds that map with getParam, and getRequestBody() is not used, so
 * the Param type is Any.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.GoodsListResponse
import retrofit2.Call

class SearchGoodsRequest(
    var keywords: String?,
    var category: String?,
    var attr: String?,
    var brand: String?,
    var pageNo: Int,
    var couponId: Int?
) : BaseRequest<Any, GoodsListResponse>() {

    override fun getCall(): Call<GoodsListResponse> {
        return NetTool.api.searchGoods(getParam())
    }

    /**
     * Null filters are left out of the map. pageNo is a non-null Int, so it is always sent; for
     * example, pageNo=2 with the fixed pageSize 20.
     */
    private fun getParam(): HashMap<String, String> {
        var params = HashMap<String, String>()
        params.run {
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
            // Any non-null couponId is sent, 0 included, so couponId=0 adds "couponId" -> "0".
            // SearchGoodNumRequest drops 0 instead.
            couponId?.let {
                put("couponId",it.toString())
            }
        }
        return params
    }

}
