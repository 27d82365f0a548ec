/*
 * Fetches the cart item count with NetTool.api.getCartNum, which takes no arguments, so no request
 * body is built.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.CartNumResponse

import retrofit2.Call

/**
 * Describe  获取购物车商品数量
 */


class CartNumRequest:BaseRequest<Any,CartNumResponse>() {
    override fun getCall(): Call<CartNumResponse> {
        return NetTool.api.getCartNum()
    }
}
