/*
 * Loads the coupons for the cart, sending getRequestBody to getCartCouponList, with the parameter
 * type left as Any.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.CartCouponListResponse

import retrofit2.Call

class CartCouponRequest:BaseRequest<Any,CartCouponListResponse>(){
    override fun getCall(): Call<CartCouponListResponse> {
        return  NetTool.api.getCartCouponList(getRequestBody())
    }
}
