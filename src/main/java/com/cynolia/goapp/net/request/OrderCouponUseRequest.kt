/*
 * Builds the call that changes the coupon on an order, sending a Param body of a couponId and a
 * list of SKU id strings.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.OrderCouponUseResponse
import retrofit2.Call

class OrderCouponUseRequest : BaseRequest<OrderCouponUseRequest.Param, OrderCouponUseResponse?>(){
    /**
     * Both fields are nullable, so an absent coupon or SKU list is passed on as null.
     */
    data class Param(var couponId: String?, var skuList: List<String>?)
    override fun getCall(): Call<OrderCouponUseResponse> {
        return NetTool.api.changeOrderCoupon(requestBody)
    }
}
