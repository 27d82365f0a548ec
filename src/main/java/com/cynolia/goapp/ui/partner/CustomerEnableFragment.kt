/*
 * Customer tab for type 1, the valid customers. getEmptyTips returns empty text until the fragment
 * is added.
 */
package com.cynolia.goapp.ui.partner

import com.cynolia.goapp.R

class CustomerEnableFragment : CustomerBaseFragment(1) {

    override fun getCustomerType()= 1

    override fun getEmptyTips(): String {
        val tips = if(isAdded) getString(R.string.coupon_empty_suggest) else ""
        return tips
    }
}
