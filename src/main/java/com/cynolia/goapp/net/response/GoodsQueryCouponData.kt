/*
 * Coupon query result for goods details: the account's coupon list, which may be null.
 */
package com.cynolia.goapp.net.response

/**
 * 商品详情优惠券查询
 */

class GoodsQueryCouponData {
    var accountCouponList: ArrayList<CouponItem>? = null

}
