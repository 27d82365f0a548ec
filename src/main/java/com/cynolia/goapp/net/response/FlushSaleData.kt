/*
 * Groups an integer flag with an ongoing and a pre-hot SaleEvent; all three start null.
 */
package com.cynolia.goapp.net.response

class FlushSaleData {
    var eventFlag:Int?=null
    var onGoingEvent:SaleEvent?=null
    var preHotEvent:SaleEvent?=null
}
