/*
 * Carries nullable OrderSubmitCouponData, holding available and unavailable coupon lists.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class OrderSubmitCouponResponse(var data: OrderSubmitCouponData?) : BaseResponse()
