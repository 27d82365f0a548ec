package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.rallanor.BaseResponse
import com.cynolia.goapp.net.NetTool

import retrofit2.Call

class PayStatusRequest(var orderId: String?):BaseRequest<Any,BaseResponse>() {
    override fun getCall(): Call<BaseResponse> = NetTool.api.getPayStatus(getParam())

    @Suppress("UNCHECKED_CAST")
    private fun getParam() :HashMap<String,String>{
        val hashMap = HashMap<String,String>()
        // orderId may be null; it is put into the map as is
        (hashMap as MutableMap<String, String?>)["orderId"] = orderId
        return hashMap
    }
}
