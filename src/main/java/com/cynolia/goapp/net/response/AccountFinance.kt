/*
 * Wraps a single nullable finance upload status string, null by default.
 */
package com.cynolia.goapp.net.response

class AccountFinance {
    var financeUploadStatus: String? = null
}
