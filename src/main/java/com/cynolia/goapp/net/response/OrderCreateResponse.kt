package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

/**
 * Response wrapper whose data carries the created order's ID holder.
 */
data class OrderCreateResponse(
    var data:OrderCreateData?
): BaseResponse()
