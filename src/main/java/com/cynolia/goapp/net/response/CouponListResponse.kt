/*
 * Wraps a nullable CouponListData payload on top of BaseResponse.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class CouponListResponse (
    var data: CouponListData?
) : BaseResponse()
