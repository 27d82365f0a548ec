/*
 * Wraps goods filter data in the shared response base; data may be null.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class GoodsFilterResponse(
        var data: GoodsFilterData?
) : BaseResponse()
