/*
 * Shows coupons in display state 2 and requests coupon type "2". Its empty tip is the suggestion
 * string while attached, otherwise empty.
 */
package com.cynolia.goapp.ui.coupon

import com.cynolia.goapp.R

class CouponUsedFragment : CouponBaseFragment(2) {

    override val couponType: String
        get() = "2"

    override val emptyTips: String
        get() = if (isAdded) getString(R.string.coupon_empty_suggest) else ""
}
