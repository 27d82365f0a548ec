/*
 * Returns a Retrofit call for a page of orders, passing a string map that getParam builds anew on
 * each getCall.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.OrderListResponse

import retrofit2.Call

class OrderListRequest(var pageNo:Int?, var status: String?,var search:String?): BaseRequest<Any, OrderListResponse>() {

    override fun getCall(): Call<OrderListResponse> = NetTool.api.getOrder(getParam())

    /**
     * Each map holds pageNo, pageSize "20" and terminalType "app". Status and search are added
     * only when non-null, so a status of "1" with a null search gives four entries.
     */
    private fun getParam() :HashMap<String,String>{
        val hashMap = HashMap<String,String>()
        hashMap["pageNo"] = pageNo.toString()
        hashMap["pageSize"] = "20"
        hashMap["terminalType"] = "app"

        status?.let {
            hashMap["status"] = it
        }

        search?.let {
            hashMap["search"] = it
        }
        return hashMap
    }
}
