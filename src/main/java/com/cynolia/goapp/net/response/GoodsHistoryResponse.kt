package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

/**
 * 商品详情历史记录
 */
data class GoodsHistoryResponse(var data: GoodsHistoryData?) : BaseResponse() {
}
