/*
 * Claims a coupon by passing couponId straight to NetTool.api.receiveCoupon, so a null id is
 * forwarded unchanged.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.rallanor.BaseResponse
import com.cynolia.goapp.net.NetTool
import retrofit2.Call

class CouponCollectRequest(var couponId: Int?) : BaseRequest<Any, BaseResponse>() {

    override fun getCall(): Call<BaseResponse> {
        return NetTool.api.receiveCoupon(couponId)
    }
}
