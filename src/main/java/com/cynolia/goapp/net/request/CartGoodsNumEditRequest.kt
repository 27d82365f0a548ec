/*
 * Changes a cart line's quantity, using one CartEditGoodsBean directly as the parameter type and
 * sending getRequestBody to modifyCartNum.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.rallanor.BaseResponse
import com.cynolia.goapp.net.NetTool

import retrofit2.Call

class CartGoodsNumEditRequest:BaseRequest<CartEditGoodsBean, BaseResponse>(){
    override fun getCall(): Call<BaseResponse> {
        return NetTool.api.modifyCartNum(getRequestBody())
    }
}
