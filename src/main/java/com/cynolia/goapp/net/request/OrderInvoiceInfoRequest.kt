/*
 * Returns a Retrofit call that queries invoice info for one order by passing only its nullable id,
 * with no request body.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.OrderInvoiceInfoResponse

import retrofit2.Call

class OrderInvoiceInfoRequest(var orderId:String?):BaseRequest<Any,OrderInvoiceInfoResponse>() {

    override fun getCall(): Call<OrderInvoiceInfoResponse> = NetTool.api.queryInvoiceInfo(orderId)
}
