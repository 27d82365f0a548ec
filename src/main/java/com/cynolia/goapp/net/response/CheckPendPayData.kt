/*
 * Holds a single nullable PendPayment, which stays null until it is assigned.
 */
package com.cynolia.goapp.net.response

class CheckPendPayData {

    var pendingPaymentMap: PendPayment? = null

}
