/*
 * Callback interface whose single method receives an order number string.
 */
package com.cynolia.goapp.aliapi

interface PaySuccess {
    fun onSuccess(orderNo: String)
}
