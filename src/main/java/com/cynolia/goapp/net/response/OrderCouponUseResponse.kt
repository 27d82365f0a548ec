/*
 * Response wrapper carrying a nullable list of per-SKU coupon-use entries.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class OrderCouponUseResponse(
    var data:ArrayList<OrderCouponUseItem>?
): BaseResponse()
