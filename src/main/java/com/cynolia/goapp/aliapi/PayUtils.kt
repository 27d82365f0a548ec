/*
 * Holds a host activity and an optional PaySuccess callback assigned through a setter.
 */
package com.cynolia.goapp.aliapi

import android.app.Activity

class PayUtils(private val mActivity: Activity) {

    private var paySuccess: PaySuccess? = null

    fun setPaySuccess(paySuccess: PaySuccess) {
        this.paySuccess = paySuccess
    }
}
