/*
 * Extends BaseResponse with nullable AliPayData; copy() shares that same instance instead of
 * cloning it.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class AliPayResponse(
    var data: AliPayData?
) : BaseResponse()
