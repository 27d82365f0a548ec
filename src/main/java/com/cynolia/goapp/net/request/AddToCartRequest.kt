/*
 * Adds one or more items to the cart in one call, with a Param that wraps a list of AddCartBean
 * entries.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.AddToCartResponse

import retrofit2.Call

class AddToCartRequest : BaseRequest<AddToCartRequest.Param, AddToCartResponse>() {

    data class Param(
        var shoppingCartList: ArrayList<AddCartBean>?
    )

    /**
     * The body comes from BaseRequest's getRequestBody, not from a field of this class.
     */
    override fun getCall(): Call<AddToCartResponse> {
        return NetTool.api.addToShopCart(getRequestBody())
    }
}
