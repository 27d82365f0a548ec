/*
 * Holds only isNewCustomer, a nullable Int that starts out null.
 */
package com.cynolia.goapp.net.response

class CompanyInfoSubmitData {
    var isNewCustomer: Int? = null// 是否新客户
}
