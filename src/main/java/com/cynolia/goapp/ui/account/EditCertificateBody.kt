/*
 * One item of certificateList in EditCompanyBody and EditFinanceBody.
 */
package com.cynolia.goapp.ui.account

/**
 * One certificate picture sent with an edit: its type, host and path.
 */
class EditCertificateBody {
    var certificateType: String? = null
    var domain: String? = null
    var uri: String? = null
}
