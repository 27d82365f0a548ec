/*
 * Second-level option of the after-sale picker, listed under an AfterSale type.
 */
package com.cynolia.goapp.net.response

/**
 * An after-sale reason: key is its label, value what is sent.
 */
class AfterSaleApplyType {
    var key: String? = null
    var value: String? = null
}
