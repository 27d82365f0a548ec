/*
 * Pairs a nullable Company with an Int companyType, unlike the String companyType inside Company.
 */
package com.cynolia.goapp.net.response

class CompanyMessageData {

    var companyMap: Company? = null

    var companyType: Int? = null
}
