/*
 * Count row of the partner's customers. Both fields are nullable Ints.
 */
package com.cynolia.goapp.net.response

/**
 * Number of customers of one type (1, 2 or 3) of the partner.
 */
class PartnerCustomerTotalItem {
    var type: Int? = null
    var totalTrader: Int? = null
}
