/*
 * Holds a pending payment status, its message and attached certificates, each null until assigned.
 */
package com.cynolia.goapp.net.response

class PendPayment {
    var pendingPaymentStatus: String? = null
    var pendingPaymentMessage: String? = null //待审核信息

    /**
     * 附件信息
     */
    var certificateList: ArrayList<AccountCertificate>? = null
}
