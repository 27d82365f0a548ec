/*
 * Builds the request that creates a points order. Param carries the goods number, quantity, points
 * value, order source and delivery address, and getCall passes getRequestBody() from BaseRequest
 * to NetTool.api.createPointsOrder.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.AddressItem
import com.cynolia.goapp.net.response.OrderPointCreateResponse
import retrofit2.Call

class PointsOrderCreateRequest :BaseRequest<PointsOrderCreateRequest.Param, OrderPointCreateResponse>() {

    override fun getCall(): Call<OrderPointCreateResponse> {
        return NetTool.api.createPointsOrder(getRequestBody())
    }
    /**
     * Every field is a nullable var, so a caller can build a Param with any of them left unset.
     */
    data class Param(var goodsNo:String?,var number:Int?, var goodsPoint:String?,var orderSource:String?,
                     var pointAddressData:AddressItem?)

}
