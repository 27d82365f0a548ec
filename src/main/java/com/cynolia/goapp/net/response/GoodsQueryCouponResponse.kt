package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

/**
 * 商品详情优惠券查询
 */
data class GoodsQueryCouponResponse(var data: GoodsQueryCouponData?) : BaseResponse() {
}
