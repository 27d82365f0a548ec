/*
 * Holds the result of claiming a coupon: an integer count and the claimed CouponItem.
 */
package com.cynolia.goapp.net.response

class RegisterCouponData {
    /**
     * 领劵结果描述
     */
    var couponNum:Int? = null
    /**
     * 领券后可用于跳转到领券后指定优惠券详情的属性
     */
    var resCouponDto:CouponItem? = null
}
