package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

/**
 * 商品列表
 */
data class GoodsListResponse(
    var data: GoodsListData?
) : BaseResponse()
