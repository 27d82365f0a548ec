/*
 * Groups two company text values and three Int values, each null until assigned.
 */
package com.cynolia.goapp.net.response

class AccountCompany {
    var companyStatus: String? = null
    var companyMessage: String? = null
    var plateform: Int? = null
    var isEndUser: Int? = null
    var isHaveCompany: Int? = null
}
