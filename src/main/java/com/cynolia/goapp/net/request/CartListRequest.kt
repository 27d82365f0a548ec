/*
 * Loads the cart list, passing an optional orderId as a query map together with the fixed version
 * string "v2".
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.CartListResponse

import retrofit2.Call

class CartListRequest(var orderId:String?):BaseRequest<Any, CartListResponse>() {
    override fun getCall(): Call<CartListResponse> {
        return NetTool.api.getShopCartList(getParam(),"v2")
    }

    /**
     * A null orderId gives an empty map, so the key is left out instead of being sent as null;
     * "A1" gives {orderId=A1}.
     */
    private fun getParam(): HashMap<String, String>{
        val param = HashMap<String,String>()
        orderId?.let {
            param["orderId"]=it
        }
        return param
    }
}
