/*
 * Adds nullable cart coupon list data to the fields inherited from BaseResponse.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class CartCouponListResponse(
    var data: CartCouponListData?
): BaseResponse()
