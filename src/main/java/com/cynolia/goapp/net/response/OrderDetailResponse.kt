/*
 * Wraps nullable order detail data as a BaseResponse subclass.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class OrderDetailResponse(
    var data: OrderDetailData?
): BaseResponse()
