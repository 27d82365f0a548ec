/*
 * Wraps nullable express info data as a BaseResponse subclass.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class OrderExpressInfoResponse(
    var data: OrderExpressInfoData?
): BaseResponse()
