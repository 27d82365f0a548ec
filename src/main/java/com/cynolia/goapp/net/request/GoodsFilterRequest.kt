/*
 * Fetches a filtered goods list: getParam builds a query map from category, keywords and coupon,
 * and getCall sends it to NetTool.api.getGoodsListFilter.
 */
package com.cynolia.goapp.net.request

import android.annotation.SuppressLint
import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.GoodsFilterResponse
import retrofit2.Call

class GoodsFilterRequest(var categoryId: String?, var keywords: String?,var couponId:Int?): BaseRequest<Any, GoodsFilterResponse>() {
    override fun getCall(): Call<GoodsFilterResponse> {
        return NetTool.api.getGoodsListFilter(getParam())
    }

    @SuppressLint("RemoveLikeCall")
    private fun getParam(): HashMap<String, String?> {
        val map = HashMap<String, String?>()
        // categoryId is always put, even when null.
        map["categoryId"] = categoryId
        keywords?.let{
            map["keywords"] = it
        }
       couponId?.let {
           // A couponId of 0 is treated like null and left out; for example, 0 adds nothing, while
           // 12 adds "12".
           if(it!=0){
               map["couponId"] = couponId.toString()
           }
       }
        return map
    }
}
