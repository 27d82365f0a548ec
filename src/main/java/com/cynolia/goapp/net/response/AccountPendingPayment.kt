/*
 * Holds three nullable strings for pending upload status, payment status and message.
 */
package com.cynolia.goapp.net.response

class AccountPendingPayment {
    var pendingUploadStatus: String? = null
    var pendingPaymentStatus: String? = null
    var pendingPaymentMessage: String? = null
}
