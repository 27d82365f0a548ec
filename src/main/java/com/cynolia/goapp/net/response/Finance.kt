/*
 * Finance reply of the company: the bank fields, the address and the certificate pictures.
 */
package com.cynolia.goapp.net.response

/**
 * Finance details of the company; financeUploadStatus "0" means no certificate uploaded yet.
 */
class Finance {
    var financeUploadStatus: String? = null
    var telephone: String? = null
    var bank: String? = null
    var bankAccount: String? = null
    var bankCode: String? = null
    var address: String? = null
    /**
     * The certificate pictures, read as one AccountCertificate.
     */
    var certificateMap: AccountCertificate? = null
}
