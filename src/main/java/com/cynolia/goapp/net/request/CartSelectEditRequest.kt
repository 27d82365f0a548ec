/*
 * Updates which cart lines are checked by sending getRequestBody to
 * NetTool.api.modifyCartIsChecked.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.rallanor.BaseResponse
import com.cynolia.goapp.net.NetTool

import retrofit2.Call

/**
 * Describe  修改 购物车选中信息
 */


class CartSelectEditRequest:BaseRequest<CartSelectEditRequest.Param,BaseResponse>() {

    override fun getCall(): Call<BaseResponse> {
        return NetTool.api.modifyCartIsChecked(getRequestBody())
    }

    /**
     * Has the same shape as CartGoodsDeleteRequest.Param: a nullable list of CartEditGoodsBean.
     */
    data class Param(var shoppingCartList:ArrayList<CartEditGoodsBean>?)
}
