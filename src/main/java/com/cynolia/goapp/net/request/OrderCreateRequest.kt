/*
 * Builds the order creation call from a CreateOrderBody body; that type is not imported, so it is
 * resolved from this same package.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.OrderCreateResponse
import retrofit2.Call

class OrderCreateRequest: BaseRequest<CreateOrderBody, OrderCreateResponse?>() {

    override fun getCall(): Call<OrderCreateResponse> {
        return NetTool.api.createOrder(requestBody)
    }
}
