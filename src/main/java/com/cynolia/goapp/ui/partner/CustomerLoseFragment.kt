/*
 * Customer tab for type 3, the lost customers, whose rows the adapter shows in grey.
 */
package com.cynolia.goapp.ui.partner

import com.cynolia.goapp.R

class CustomerLoseFragment : CustomerBaseFragment(3) {

    override fun getCustomerType()= 3

    override fun getEmptyTips(): String {
        val tips = if(isAdded) getString(R.string.coupon_empty_suggest) else ""
        return tips
    }
}
