/*
 * One option of the after-sale type picker, which holds its own list of reasons.
 */
package com.cynolia.goapp.net.response

/**
 * An after-sale type: key is its label, value what is sent, exData the reasons it allows.
 */
class AfterSale {
    var key: String? = null
    var value: String? = null
    var exData: ArrayList<AfterSaleApplyType>? = null
}
