/*
 * Wraps goods detail data in the shared response base; data may be null.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class GoodsDetailResponse(
        var data: GoodsDetailData?
) : BaseResponse()
