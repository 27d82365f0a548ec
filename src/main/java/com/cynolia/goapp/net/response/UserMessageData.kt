/*
 * Holds a flat set of account values, every one nullable and null until assigned.
 */
package com.cynolia.goapp.net.response

/**
 * A plain class, not a data class, so equals and toString keep their defaults; each property is
 * set one at a time after construction.
 */
class UserMessageData {
    var accountId: String? = null
    var companyStatus: Int? = null
    var couponCount: Int? = null
    var currentYear: String? = null
    var domain: String? = null
    /**
     * Fields with an is prefix are Int?, not Boolean, so their type does not limit them to two
     * values.
     */
    var isEndUser: Int? = null
    var isHaveCompany: Int? = null
    var isPartnerFlag: Int? = null
    var isVerified: Int? = null
    var loginStatus: Int? = null
    var mobile: String? = null
    var mobileDetail: String? = null
    var myNewsCount: Int? = null
    var nickname: String? = null
    var notPayCount: Int? = null
    var notReceiveCount: Int? = null
    var plateform: Int? = null
    var uri: String? = null
}
