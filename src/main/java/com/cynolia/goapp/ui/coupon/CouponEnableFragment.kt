/*
 * Shows usable coupons: display state 1 and request type "1", with the active use button. It also
 * reloads the current page each time it resumes.
 */
package com.cynolia.goapp.ui.coupon

import com.cynolia.goapp.R

class CouponEnableFragment : CouponBaseFragment(1) {

    override val couponType: String
        get() = "1"

    override val emptyTips: String
        get() = if (isAdded) getString(R.string.coupon_empty_suggest) else ""

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only on first load.
        doRefresh()
    }
}
