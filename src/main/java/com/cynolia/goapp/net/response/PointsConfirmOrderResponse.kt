/*
 * Pairs optional order-confirmation data with an optional form token on a BaseResponse.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class PointsConfirmOrderResponse(var data: PointsConfirmOrderData?, var formtoken: String?) : BaseResponse() {
}
