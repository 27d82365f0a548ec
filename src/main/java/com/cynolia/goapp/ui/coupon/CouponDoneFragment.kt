/*
 * Shows the coupon list in display state 3 and requests coupon type "3". Its empty tip is the
 * suggestion string while attached, otherwise empty.
 */
package com.cynolia.goapp.ui.coupon

import com.cynolia.goapp.R

class CouponDoneFragment : CouponBaseFragment(3) {

    override val couponType: String
        get() = "3"

    override val emptyTips: String
        get() = if (isAdded) getString(R.string.coupon_empty_suggest) else ""
}
