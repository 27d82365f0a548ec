/*
 * Response that carries RegisterCouponData as its nullable data payload.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class RegisterCouponResponse(
    var data:RegisterCouponData?
):BaseResponse()
