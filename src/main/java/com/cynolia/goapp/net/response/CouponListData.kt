/*
 * Holds a coupon list payload: four nullable integer counters and a nullable list of CouponItem
 * entries.
 */
package com.cynolia.goapp.net.response

import java.util.ArrayList

class CouponListData{
    var timeOut: Int? = null

    var usable: Int? = null

    var totalRecord: Int? = null

    var used: Int? = null

    var couponInfo: ArrayList<CouponItem>? = null
}
