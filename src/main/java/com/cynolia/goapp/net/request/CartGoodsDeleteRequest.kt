/*
 * Deletes cart lines by sending getRequestBody to NetTool.api.deleteShopCart, with Param carrying
 * the CartEditGoodsBean list to remove.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.rallanor.BaseResponse
import com.cynolia.goapp.net.NetTool

import retrofit2.Call

class CartGoodsDeleteRequest:BaseRequest<CartGoodsDeleteRequest.Param, BaseResponse>() {
    override fun getCall(): Call<BaseResponse> {
        return NetTool.api.deleteShopCart(getRequestBody())
    }

    /**
     * The list is nullable, and nothing here checks it for null or empty.
     */
    data class Param(var shoppingCartList:ArrayList<CartEditGoodsBean>?)
}
