/*
 * Response type extending BaseResponse whose nullable data holds a GoodsSkuNoData.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class LoadSkuNoResponse(
        var data: GoodsSkuNoData?
) : BaseResponse()
