/*
 * Bundles four nullable sections (base, company, pending payment and finance), each of which can
 * be absent on its own.
 */
package com.cynolia.goapp.net.response

class AccountMessageData {
    var baseMap: Account? = null
    var companyMap: AccountCompany? = null
    var pendingPaymentMap: AccountPendingPayment? = null
    var financeMap: AccountFinance? = null
}
