/*
 * Per-customer counterpart of PartnerCommisionItem. It has no accountName, and adds monthShowFlag
 * for grouping rows by month.
 */
package com.cynolia.goapp.net.response

/**
 * One commission entry earned from a customer; monthShowFlag 1 marks the first entry of a month
 * and is set by the page.
 */
class PartnerTraderCommisionItem {
    var type: String? = null
    var money: String? = null
    var month: String? = null
    var monthShowFlag: Int? = null
    var confirmTime: String? = null
    var desc: String? = null
}
