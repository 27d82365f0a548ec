/*
 * Commission row of the partner's list. money is a String, so no arithmetic is done on it here.
 */
package com.cynolia.goapp.net.response

/**
 * One commission entry of the partner; type "1".."3" are income, "4" a refund.
 */
class PartnerCommisionItem {
    var type: String? = null
    var money: String? = null
    var month: String? = null
    var accountName: String? = null
    var confirmTime: String? = null
    var desc: String? = null
}
