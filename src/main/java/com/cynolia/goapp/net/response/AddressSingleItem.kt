/*
 * Describes one address as nullable mutable fields; only isDefault is an Int, and every other
 * value is a String, including postcode and the three numbered region ids.
 */
package com.cynolia.goapp.net.response

class AddressSingleItem {
    var isDefault: Int? = null
    var addressInfo: String? = null
    var accountName: String? = null
    var accountAddressId: String? = null
    var phoneDetail: String? = null
    var phone: String? = null
    var label: String? = null
    var regionId: String? = null
    var regionName: String? = null
    var regionIds0: String? = null
    var regionIds1: String? = null
    var regionIds2: String? = null
    var postcode: String? = null
}
