/*
 * Requests a coupon from NetTool.api.newCoupon with no arguments. For that reason the Param type
 * is left as Any and getRequestBody() is not used.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.RegisterCouponResponse
import retrofit2.Call

class RegisterCouponRequest :BaseRequest<Any, RegisterCouponResponse>() {
    override fun getCall(): Call<RegisterCouponResponse> {
        return NetTool.api.newCoupon()
    }
}
