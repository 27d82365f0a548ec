/*
 * Asks which coupons apply when ordering a SKU: getParam maps skuId, quantity and activity id to
 * query keys for NetTool.api.getCouponByOrderSku.
 */
package com.cynolia.goapp.net.request

import android.annotation.SuppressLint
import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.GoodsQueryCouponResponse
import retrofit2.Call

class GoodsQueryCouponRequest(var skuId: String?, var num: Int?,var actId:Int?) : BaseRequest<Any, GoodsQueryCouponResponse>() {
    override fun getCall(): Call<GoodsQueryCouponResponse> {
        return NetTool.api.getCouponByOrderSku(getParam())
    }

    @SuppressLint("RemoveLikeCall")
    private fun getParam(): HashMap<String, String?> {
        val map = HashMap<String, String?>()
        map["skuId"] = skuId
        // num and actId are always sent, and null values become the text "null"; for example, num
        // 3 gives buyNum "3".
        map["buyNum"] = num.toString()
        map["activityId"] = actId.toString()
         return map
    }
}
