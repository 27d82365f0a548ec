package com.cynolia.goapp.net.response

/**
 * All fields are nullable. couponId is an Int while accountCouponId is a string, so the two are
 * not interchangeable.
 */
class CouponItem {
    var  couponId : Int? = null
    var  accountCouponId : String? = null
    var  couponRange : String? =null
    /** 优惠券期限 */
    var  useDate: String? = null
    /** 优惠券标签 1-即将过期 2-仅限app 3-限新用户领取 */
    var  label :Int? = null
    var  useThreshold:String?=null
    var  denomination: String? = null
    /** 优惠券 0-优惠券过期状态 */
    var isSoon :Int? =null
    var isNew :Int? =null
    var isLimitApp :Int? =null
    /** 优惠券使用范围：1-全平台 2-部分型号 3-部分操作品类 4-指定品牌 5-指定商品 */
    var couponRangeType :Int? =null
}
