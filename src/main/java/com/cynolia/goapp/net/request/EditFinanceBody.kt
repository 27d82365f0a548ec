/*
 * Sent as the body of the finance certification edit. It pairs the bank fields with certificate
 * pictures.
 */
package com.cynolia.goapp.net.request

import com.cynolia.goapp.ui.account.EditCertificateBody

/**
 * Finance details sent for certification, with the certificate pictures.
 */
class EditFinanceBody {
    var telephone: String? = null
    var bank: String? = null
    var bankAccount: String? = null
    var bankCode: String? = null
    var certificateList: ArrayList<EditCertificateBody>? = null
}
