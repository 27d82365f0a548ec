/*
 * Describes one company with nullable text fields, a nested CompanyRegion and an
 * AccountCertificate list.
 */
package com.cynolia.goapp.net.response

import java.util.ArrayList

class Company {
    var companyName: String? = null
    var companyTypeName: String? = null
    var companyTypeId: String? = null
    var companyType: String? = null
    var taxNum: String? = null
    var threeInOne: String? = null
    var address: String? = null
    var companyStatus: String? = null
    var companyMessage: String? = null
    var regionInfo: CompanyRegion? = null
    /**
     * A null list and an empty list are different states here, so callers must check for both
     * before iterating.
     */
    var certificateList: ArrayList<AccountCertificate>? = null
}
