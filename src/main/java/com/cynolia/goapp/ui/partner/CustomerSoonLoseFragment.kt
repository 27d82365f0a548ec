/*
 * Customer tab for type 2, customers about to be lost; 2 serves as state and request type.
 */
package com.cynolia.goapp.ui.partner

import com.cynolia.goapp.R

class CustomerSoonLoseFragment : CustomerBaseFragment(2) {

    override fun getCustomerType()= 2

    override fun getEmptyTips(): String {
        val tips = if(isAdded) getString(R.string.coupon_empty_suggest) else ""
        return tips
    }
}
