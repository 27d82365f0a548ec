/*
 * Carries a nullable WXPayData and an optional extendData string on top of BaseResponse.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class WXPayResponse(
    var data: WXPayData?,
    var extendData: String?
) : BaseResponse()
