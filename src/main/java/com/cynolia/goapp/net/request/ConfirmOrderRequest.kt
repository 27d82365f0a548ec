/*
 * Wraps the order-confirmation call: getCall passes the inherited requestBody to
 * NetTool.api.getOrderConfirm, and Param, the declared parameter type, carries the list of SKUs to
 * confirm.
 */
package com.cynolia.goapp.net.request

import android.os.Parcel
import android.os.Parcelable
import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.ConfirmOrderResponse
import kotlinx.parcelize.Parcelize
import retrofit2.Call

class ConfirmOrderRequest : BaseRequest<ConfirmOrderRequest.Param, ConfirmOrderResponse>() {

    override fun getCall(): Call<ConfirmOrderResponse> {
        return NetTool.api.getOrderConfirm(requestBody)
    }

    /**
     * Parcelable so a SKU list can travel in a Bundle or Intent; skuId, skuNum and activityId may
     * each be null.
     */
    @Parcelize
    data class OrderConfirmSkuBean(
        var skuId: String?,
        var skuNum: Int?,
        var activityId: Int?
    ) : Parcelable
    data class Param(
        var orderSkuList: ArrayList<OrderConfirmSkuBean>?
    )
}
