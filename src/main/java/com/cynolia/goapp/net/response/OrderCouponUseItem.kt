package com.cynolia.goapp.net.response

/**
 * 订单优惠券使用列表
 */
class OrderCouponUseItem {
    /**
     * skuno
     */
    var skuNo:String? = null
    /**
     * 是否使用优惠券;1、使用;2、不使用
     */
    var isUseCoupon:Int? = null
}
