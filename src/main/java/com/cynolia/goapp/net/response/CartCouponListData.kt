/*
 * Holds two separate nullable NewCouponItem lists; either may be absent.
 */
package com.cynolia.goapp.net.response

data class CartCouponListData(
    var canReceiveCouponsList: ArrayList<NewCouponItem>?,
    var receiveCouponsList: ArrayList<NewCouponItem>?
)
