/*
 * Holds three optional text values for one withdrawal entry, each defaulting to null.
 */
package com.cynolia.goapp.net.response

class PartnerWithdrawItem {
    var arrivalTime :String?=null
    var cashOutTime :String?=null
    var cashOutMoney :String?=null
}
