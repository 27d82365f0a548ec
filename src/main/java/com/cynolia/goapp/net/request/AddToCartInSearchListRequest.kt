/*
 * Adds one goods item to the cart from the search list, passing BaseRequest's getRequestBody() to
 * addCartInSearchList.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.AddToCartResponse

import retrofit2.Call

class AddToCartInSearchListRequest : BaseRequest<AddToCartInSearchListRequest.Param, AddToCartResponse>() {

    /**
     * The parameter type of this request; unlike AddCartBean, the ids and count here are Int.
     */
    data class Param(
        var goodsId:Int?,
        var num:Int?,
        var activityId:Int?
    )

    override fun getCall(): Call<AddToCartResponse> {
        return NetTool.api.addCartInSearchList(getRequestBody())
    }
}
